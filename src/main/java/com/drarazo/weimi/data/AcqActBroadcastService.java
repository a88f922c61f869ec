/*
 * Handles two server replies about acquaintance posts, and only the response code "0000" leads to
 * any work. recivedAcqActs parses the body and, when it carries ACTID, sets the user's has-posts
 * flag and broadcasts an ACQ_ACTS message source. broadcastSuccess removes the pending cached send
 * whose series number matches the header.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AcqActBroadcastService {

	public static void recivedAcqActs(UDPProtocolHeader udpProtocolHeader, String body, String cuid) {
		if (udpProtocolHeader.getReqsonseCode().equals("0000")) {
			try {
				// An empty body becomes "{}", which has no ACTID, so nothing is stored and no
				// parse error is raised.
				String data = StringUtils.isEmpty(body) ? "{}" : body;
				JSONObject jsonObj = new JSONObject(data);
				saveRecivedAcqActInvite(udpProtocolHeader, jsonObj, cuid);
			} catch (JSONException e) {
			}
		} else if (udpProtocolHeader.getReqsonseCode().equals("0002")) {
		} else if (udpProtocolHeader.getReqsonseCode().equals("0001")) {
		} else if (udpProtocolHeader.getReqsonseCode().equals("0004")) {
		}
	}

	private static void saveRecivedAcqActInvite(UDPProtocolHeader udpProtocolHeader, JSONObject json, String cuid)
			throws JSONException {
		// Only the key's presence is tested, so an ACTID holding JSON null still sets the flag.
		if (json.has("ACTID")) {
			CustomerParamHolder.updateHasAcqActs(1, cuid);
			MsgFromBroadHolder.broadMsgFrom(MsgFromType.ACQ_ACTS, "", false, false);
		}
	}

	public static void broadcastSuccess(UDPProtocolHeader udpProtocolHeader, String cuid) {
		if (udpProtocolHeader.getReqsonseCode().equals("0000")) {
			// The lookup uses the user, the header's trimmed series number and the post-send cache
			// type; with no match nothing is deleted.
			CacheInfo cacheInfo = CacheInfoHolder.query(cuid, udpProtocolHeader.getSeriesNumberTrim(),
					CacheType.ACQ_ACT_SEND_BROAD_CAST);
			if (cacheInfo != null) {
				CacheInfoHolder.delete(cacheInfo);
			}
		} else if (udpProtocolHeader.getReqsonseCode().equals("0002")) {
		} else if (udpProtocolHeader.getReqsonseCode().equals("0001")) {
		} else if (udpProtocolHeader.getReqsonseCode().equals("0004")) {
		}
	}

}
