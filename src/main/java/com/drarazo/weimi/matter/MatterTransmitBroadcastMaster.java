/*
 * Sends UDP notices that a matter was sent, keyed by its matter id, and keeps a cache record of
 * each notice so it can be resent. broadcastMatter and broadcastMatter4ModifyInvits build a pack
 * whose body is {"MATID":...}. They store the pack's series number under SEND_MATTER_BROAD_CAST
 * for the creator and then send the pack; broadcastMatter also saves the matter locally.
 * broadcastMatter4Cache later rebuilds packs from those cached records for one CUID and sends them
 * again.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.HistoryHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.drarazo.weimi.udp.UDPSendDataPack;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import java.util.List;

import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONStringer;

public interface MatterTransmitBroadcastMaster {
	public class MatterTransmitBroadcastLogic {

		/**
		 * The body is {"MATID":"<id>"}; if the JSON builder throws, the body stays "{}". The
		 * header length is DEFAULT_PACK_SIZE plus the body's byte length, and the command comes
		 * from the matter id.
		 */
		private UDPSendDataPack getBroadCastForInvitePersons(final String SESSIONID, final String MATID) {
			String ProtocalBody = "{}";
			try {
				JSONStringer stringer = new JSONStringer().object().key("MATID").value(MATID).endObject();
				ProtocalBody = stringer.toString();
			} catch (JSONException e) {
			}
			final String CMD = RequestCodes.getSendMatterCMD(MATID);
			String sequence = UDPProtocolBuildHolder.getProtocolHeader(UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE + ProtocalBody.getBytes().length, SESSIONID, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, CMD);
			UDPSendDataPack sdp = new UDPSendDataPack(CMD, sequence, ProtocalBody); 
			return sdp;
		}
		
		public void broadcastMatter(final int uploaded, final boolean canSave, final String timeStmp, final MatterInfo matterInfo) {

			final String cuid = matterInfo.getCreator().getCID();
			// 广播协议包
			// 如果存在邀请的人才会进行通知协议包
			if (matterInfo.getInvitePersons().size() > 0) {
				final UDPSendDataPack dataPack = getBroadCastForInvitePersons(WeiMiApplication.getSessionId(), matterInfo.getId());
				// The header is parsed back out of the finished pack to learn the series number it
				// was given. Caching happens before the send, so the record exists before the pack
				// leaves.
				UDPProtocolHeader header = UDPProtocolBuildHolder.buildProtocolHeader(dataPack.getCompleteData());
				cacheBroadCast(header.getSeriesNumberTrim(), matterInfo.getId(), matterInfo.getCreator().getCID());
				
				// MatterTransmitReceiver passes canSave as false, so that path skips the history
				// mark.
				if( canSave ){
					HistoryHolder.hasInWeimi(matterInfo.getId(), cuid);
				}
				
				UdpNetworkCommUtils.sendUdpDataPack(dataPack);
			}

			// The local save runs whether or not there were invitees, so a matter with an empty
			// invite list is stored without any broadcast. createTime is parsed from the same
			// timestamp string.
			matterInfo.setTimestamp(timeStmp);
			matterInfo.setCreateTime(Timer.getTimestampLon(timeStmp));
			matterInfo.setIf_UPLOADED(uploaded);
			MatterInfoHolder.saveOrUpdate(matterInfo, cuid);
		}
		
		public void broadcastMatter4NotInvolved(final MatterInfo matterInfo){
			broadcastMatter4ModifyInvits(matterInfo); 
		}
		
		/**
		 * Unlike broadcastMatter, this does not check the invite list or save the matter; it
		 * caches and sends every time.
		 */
		public void broadcastMatter4ModifyInvits(final MatterInfo matterInfo){
			final UDPSendDataPack dataPack = getBroadCastForInvitePersons(WeiMiApplication.getSessionId(), matterInfo.getId());
			UDPProtocolHeader header = UDPProtocolBuildHolder.buildProtocolHeader(dataPack.getCompleteData());
			cacheBroadCast(header.getSeriesNumberTrim(), matterInfo.getId(), matterInfo.getCreator().getCID());
			
			UdpNetworkCommUtils.sendUdpDataPack(dataPack);
		}
		
		private void cacheBroadCast(final String seriesNumber , final String MATID, final String CUID){
			CacheInfo cacheInfo = new CacheInfo(seriesNumber, MATID, CUID, CacheType.SEND_MATTER_BROAD_CAST);
			CacheInfoHolder.saveOrUpdate(cacheInfo);
		}
		
		private UDPSendDataPack getBroadCastForCache(final String SESSIONID, final CacheInfo cacheInfo) {
			String ProtocalBody = "{}";
			final String MATID = cacheInfo.getBody();
			try {
				JSONStringer stringer = new JSONStringer().object().key("MATID").value(MATID).endObject();
				ProtocalBody = stringer.toString();
			} catch (JSONException e) {
			}
			// The cached record's id goes where a fresh broadcast passes NOT_HAS_PACK_SERIES_NO,
			// and the record's body supplies the matter id. The resent pack is therefore built
			// from the stored pair, not from a current MatterInfo.
			final String sequence = UDPProtocolBuildHolder.getProtocolHeader(UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE + ProtocalBody.getBytes().length, SESSIONID, cacheInfo.getId(),RequestCodes.getSendMatterCMD(cacheInfo.getBody()));
			UDPSendDataPack sdp = new UDPSendDataPack(RequestCodes.getSendMatterCMD(MATID), sequence,  ProtocalBody);
			return sdp;
		}
		
		/**
		 * Sends every cached broadcast for CUID again; the records are left in the cache here.
		 */
		public void broadcastMatter4Cache(final String SESSIONID, final String CUID){
			final List<CacheInfo> bcs = CacheInfoHolder.queryAll(CUID, CacheType.SEND_MATTER_BROAD_CAST);
			for( CacheInfo v : bcs ){
				UdpNetworkCommUtils.sendUdpDataPack(getBroadCastForCache(SESSIONID,v));
			}
		}
	}

	
}
