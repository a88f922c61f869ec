/*
 * Builds UDP broadcast packets that announce a comment on an action entry, and records each packet
 * in a local cache keyed by its series number so it can be sent again.
 * broadcastMatterHuaXuComments builds a packet with getBroadCast, reads the series number back
 * from the packet's own header, caches the action id and user id under that number, and then
 * sends. broadcastMatterTibtis4Cache later reads every cached entry of this type for a user and
 * sends each one again through getBroadCastForCache.
 */
package com.drarazo.weimi.matter.act;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.drarazo.weimi.udp.UDPSendDataPack;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import java.util.List;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;

public interface MatterHuaXuCmtsBroadcastMaster {

	static class MatterTitbitsCommentsBroadcastLogic {

		/**
		 * Body is {"ACTID":id,"RPLCMID":rereplyCommentId}; the header length is the body's byte
		 * length plus DEFAULT_PACK_SIZE, and no pack series number is given. If JSON building
		 * throws, the body stays "{}".
		 */
		private UDPSendDataPack getBroadCast(String session,
				String actionId, String rereplyCommentId) {
			String body = "{}";
			try {
				// A reply to a comment is sent without the action id
				String id = StringUtils.isEmpty(rereplyCommentId)?actionId:"";
				JSONStringer json = new JSONStringer().object().key("ACTID")
						.value(id).key("RPLCMID").value(rereplyCommentId)
						.endObject();
				body = json.toString();
			} catch (JSONException e) {
			}
			String header = UDPProtocolBuildHolder.getProtocolHeader(
					body.getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO,
					RequestCodes.MATTER_COMMENTS_SEND_BROAD_CAST);
			return new UDPSendDataPack(
					RequestCodes.MATTER_COMMENTS_SEND_BROAD_CAST, header, body);
		}

		/**
		 * With rereplyCommentId "c1" and ACTID "a1", the first packet carries
		 * {"ACTID":"","RPLCMID":"c1"} and the second carries {"ACTID":"a1","RPLCMID":""}. With an
		 * empty reply id, only one packet is sent.
		 */
		public void broadcastMatterHuaXuComments(String ACTID,
				String rereplyCommentId, String cuid) {
			UDPSendDataPack cmtDataPack = getBroadCast(
					WeiMiApplication.getSessionId(), ACTID, rereplyCommentId);
			UDPProtocolHeader header = UDPProtocolBuildHolder
					.buildProtocolHeader(cmtDataPack.getCompleteData());
			// Each packet is cached before it is sent, under the series number taken from its
			// parsed header, so every packet sent gets its own cache entry.
			cacheBroadCast(header.getSeriesNumberTrim(), ACTID, cuid);
			UdpNetworkCommUtils.sendUdpDataPack(cmtDataPack);

			// The second packet repeats the broadcast for the action itself, with no reply id.
			if (!StringUtils.isEmpty(rereplyCommentId)) {
				cmtDataPack = getBroadCast(WeiMiApplication.getSessionId(),
						ACTID, "");
				header = UDPProtocolBuildHolder.buildProtocolHeader(cmtDataPack
						.getCompleteData());
				cacheBroadCast(header.getSeriesNumberTrim(), ACTID, cuid);
				UdpNetworkCommUtils.sendUdpDataPack(cmtDataPack);
			}
		}

		private void cacheBroadCast(String seriesNumber, String ACTID,
				String CUID) {
			CacheInfo cacheInfo = new CacheInfo(seriesNumber, ACTID, CUID,
					CacheType.MATTER_COMMENTS_SEND_BROAD_CAST);
			CacheInfoHolder.saveOrUpdate(cacheInfo);
		}

		/**
		 * Unlike getBroadCast, the cached entry's id is passed as the pack series number, so a
		 * resent packet keeps its cache key. The body carries only ACTID, filled from the cached
		 * body.
		 */
		private UDPSendDataPack getBroadCastForCache(String session,
				CacheInfo cacheInfo) {
			String body = "{}";
			try {
				JSONStringer json = new JSONStringer().object().key("ACTID")
						.value(cacheInfo.getBody()).endObject();
				body = json.toString();
			} catch (JSONException e) {
			}
			String header = UDPProtocolBuildHolder.getProtocolHeader(
					body.getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session, cacheInfo.getId(),
					RequestCodes.MATTER_COMMENTS_SEND_BROAD_CAST);
			return new UDPSendDataPack(
					RequestCodes.MATTER_COMMENTS_SEND_BROAD_CAST, header, body);
		}

		/**
		 * Cached entries are never removed here, so each call sends them all again.
		 */
		public void broadcastMatterTibtis4Cache(String session, String cuid) {
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(cuid,
					CacheType.MATTER_COMMENTS_SEND_BROAD_CAST);
			for (CacheInfo cacheInfo : cacheInfos) {
				UdpNetworkCommUtils
						.sendUdpDataPack(getBroadCastForCache(session,
								cacheInfo));
			}
		}

	}
}
