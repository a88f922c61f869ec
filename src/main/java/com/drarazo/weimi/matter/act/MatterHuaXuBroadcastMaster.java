/*
 * Sends a UDP packet that names a matter and an act, and caches a record of it so it can be sent
 * again. broadcastHuaXu builds the packet, reads the series number back out of its own header,
 * stores a cache record under that number and then sends. broadcastHuaXu4Cache rebuilds a packet
 * from each cached record of this type for a user and sends them all, tagging each header with the
 * record's cache id.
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

import org.json.JSONException;
import org.json.JSONStringer;

public interface MatterHuaXuBroadcastMaster {

	public static class HuaXuBroadcastLogic {

		private UDPSendDataPack getBroadCast(String session, String matterId,
				String actId) {

			// If building the JSON fails, the packet still goes out with an empty object as its
			// body.
			String body = "{}";
			try {
				final JSONStringer stringer = new JSONStringer().object()
						.key("MATID").value(matterId).key("ACTID").value(actId)
						.endObject();
				body = stringer.toString();
			} catch (JSONException e) {
			}

			final String cmd = RequestCodes
					.getSendMatterHuaxuCMD(matterId, actId);
			// total length: body bytes plus the fixed-size header
			String header = UDPProtocolBuildHolder.getProtocolHeader(body
					.getBytes().length
					+ UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
					UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, cmd);

			UDPSendDataPack dataPack = new UDPSendDataPack(cmd, header, body);
			return dataPack;
		}

		public void broadcastHuaXu(String MATID, String ACTID, String cuid,
				boolean isCreate) {

			// A create broadcast carries an empty act id, both in the packet and in the cache
			// record.
			if (isCreate) {
				ACTID = "";
			}

			UDPSendDataPack dataPack = getBroadCast(WeiMiApplication
					.getSessionId(), MATID, ACTID);

			// Parsing the finished packet recovers the series number that getProtocolHeader put
			// into it, and that number becomes the cache key.
			UDPProtocolHeader header = UDPProtocolBuildHolder
					.buildProtocolHeader(dataPack.getCompleteData());

			cacheBroadCast(header.getSeriesNumberTrim(), MATID, ACTID, cuid);

			UdpNetworkCommUtils.sendUdpDataPack(dataPack);
		}

		private void cacheBroadCast(String seriesNumber, String MATID,
				String ACTID, String CUID) {
			// The matter id is passed as the second constructor argument and the act id goes into
			// the header slot; getBroadCastForCache reads them back through getBody and getHeader.
			CacheInfo cacheInfo = new CacheInfo(seriesNumber, MATID, CUID,
					CacheType.MATTER_TITBITS_SEND_BROAD_CAST);
			cacheInfo.setHeader(ACTID);
			CacheInfoHolder.saveOrUpdate(cacheInfo);
		}

		private UDPSendDataPack getBroadCastForCache(String session,
				CacheInfo cacheInfo) {

			String body = "{}";
			try {
				final JSONStringer stringer = new JSONStringer().object()
						.key("MATID").value(cacheInfo.getBody()).key("ACTID")
						.value(cacheInfo.getHeader()).endObject();
				body = stringer.toString();
			} catch (JSONException e) {
			}

			final String cmd = RequestCodes.getSendMatterHuaxuCMD(cacheInfo
					.getBody(), cacheInfo.getHeader());
			// A resend passes the cache id where a fresh broadcast passes NOT_HAS_PACK_SERIES_NO (-10).
			String header = UDPProtocolBuildHolder.getProtocolHeader(body
					.getBytes().length
					+ UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
					cacheInfo.getId(), cmd);

			UDPSendDataPack dataPack = new UDPSendDataPack(cmd, header, body);
			return dataPack;
		}

		public void broadcastHuaXu4Cache(String session, String cuid) {

			// Records are read here but not removed, so each call resends all of them; when there
			// are no records, nothing is sent.
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(cuid,
					CacheType.MATTER_TITBITS_SEND_BROAD_CAST);

			for (CacheInfo cacheInfo : cacheInfos) {

				UdpNetworkCommUtils.sendUdpDataPack(getBroadCastForCache(
						session, cacheInfo));
			}
		}

	}
}
