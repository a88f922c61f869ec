/*
 * Sends a comment notice for a post over UDP and keeps a copy in a local cache so the notice can
 * be sent again. broadcastAcqCmts builds a JSON body with ACTID, CMTID and UID, reads the series
 * number back out of the built header, saves the body under that number, then sends it.
 * broadcastAcqCmts4Cache rebuilds a header for every cached entry of a user and sends each one
 * again.
 */
package com.drarazo.weimi.contact.act;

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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public interface AcqCmtBroadcastMaster {

	class AcqCmtBroadcastLogic {

		private UDPSendDataPack getBroadCast(String session, String ACTID,
				String CMTID, String UID) {
			// Stays "{}" if building the JSON fails, so a pack is still produced.
			String WPINFO = "{}";
			try {
				WPINFO = new JSONStringer().object().key("ACTID").value(ACTID)
						.key("CMTID").value(CMTID).key("UID").value(UID)
						.endObject().toString();
			} catch (JSONException e1) {
			}

			// The declared size is the default pack size plus the body's byte length in the
			// platform charset; a 60-byte body adds 60. NOT_HAS_PACK_SERIES_NO fills the series
			// slot.
			String header = UDPProtocolBuildHolder.getProtocolHeader(
					UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE + WPINFO.getBytes().length, session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO,
					RequestCodes.ACQ_CMT_SEND_BROAD_CAST);

			UDPSendDataPack dataPack = new UDPSendDataPack(
					RequestCodes.ACQ_CMT_SEND_BROAD_CAST, header, WPINFO);
			return dataPack;
		}

		public void broadcastAcqCmts(String ACTID, String CMTID, String cuid) {
			String session = WeiMiApplication.getSessionId();
			UDPSendDataPack dataPack = getBroadCast(session, ACTID, CMTID, cuid);
			// Parsing the complete data back gives the header's series number, which becomes the
			// cache key.
			UDPProtocolHeader header = UDPProtocolBuildHolder
					.buildProtocolHeader(dataPack.getCompleteData());
			// The body is cached before sending, so broadcastAcqCmts4Cache can replay it later.
			cacheBroadCast(header.getSeriesNumberTrim(), dataPack.getBody(),
					cuid);
			UdpNetworkCommUtils.sendUdpDataPack(dataPack);
		}

		private void cacheBroadCast(String seriesNumber, String body, String CUID) {
			CacheInfo cacheInfo = new CacheInfo(seriesNumber, body, CUID,
					CacheType.ACQ_CMT_SEND_BROAD_CAST);
			CacheInfoHolder.saveOrUpdate(cacheInfo);
		}

		private UDPSendDataPack getBroadCastForCache(String session,
				CacheInfo cacheInfo) {
			JSONObject json = new JSONObject();
			try {
				// An unreadable cached body is sent as an empty object.
				json = new JSONObject(cacheInfo.getBody());
			} catch (JSONException e1) {
				json = new JSONObject();
			}
			String wpinfo = json.toString();

			// On a resend, the cache entry's id fills the series slot instead of
			// NOT_HAS_PACK_SERIES_NO.
			String header = UDPProtocolBuildHolder.getProtocolHeader(
					UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE + wpinfo.getBytes().length, session, cacheInfo.getId(),
					RequestCodes.ACQ_CMT_SEND_BROAD_CAST);

			UDPSendDataPack dataPack = new UDPSendDataPack(
					RequestCodes.ACQ_CMT_SEND_BROAD_CAST, header,
					json.toString());
			return dataPack;
		}

		public void broadcastAcqCmts4Cache(String session, String cuid) {
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(cuid,
					CacheType.ACQ_CMT_SEND_BROAD_CAST);
			for (CacheInfo cacheInfo : cacheInfos) {
				UdpNetworkCommUtils
						.sendUdpDataPack(getBroadCastForCache(session,
								cacheInfo));
			}
		}

	}

}
