/*
 * Handles two server replies about acquaintance comments, and only the response code "0000" leads
 * to any work. recivedComments parses the body and, when it carries a non-null CMTID, sets the
 * user's new-comments flag and broadcasts an ACQ_CMTS message source. broadcastSuccess removes the
 * pending cached comment send whose series number matches the header.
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

public class AcqCmtBroadcastService {

	public static void recivedComments(UDPProtocolHeader udpProtocolHeader, String body, String cuid) {
		if (udpProtocolHeader.getReqsonseCode().equals("0000")) {
			try {
				// An empty body becomes "{}", which has no CMTID, so the call ends without storing
				// anything.
				String data = StringUtils.isEmpty(body) ? "{}" : body;
				JSONObject jsonObj = new JSONObject(data);
				saveRecivedCmts(udpProtocolHeader, jsonObj, cuid);
			} catch (JSONException e) {
			}
		} else if (udpProtocolHeader.getReqsonseCode().equals("0002")) {
		} else if (udpProtocolHeader.getReqsonseCode().equals("0001")) {
		} else if (udpProtocolHeader.getReqsonseCode().equals("0004")) {
		}
	}

	private static void saveRecivedCmts(UDPProtocolHeader udpProtocolHeader, JSONObject json, String cuid)
			throws JSONException {
		if (json.has("CMTID")) {
			// has() is also true for a key mapped to JSON null, so this check keeps a null CMTID
			// from setting the flag.
			if (json.isNull("CMTID"))
				return;
			CustomerParamHolder.updateHasNewAcqCmts(1, cuid);
			MsgFromBroadHolder.broadMsgFrom(MsgFromType.ACQ_CMTS, "", false, false);
		}
	}

	public static void broadcastSuccess(UDPProtocolHeader udpProtocolHeader, String cuid) {
		if (udpProtocolHeader.getReqsonseCode().equals("0000")) {
			// The lookup uses the user, the header's trimmed series number and the comment-send
			// cache type; with no match nothing is deleted.
			CacheInfo cacheInfo = CacheInfoHolder.query(cuid, udpProtocolHeader.getSeriesNumberTrim(),
					CacheType.ACQ_CMT_SEND_BROAD_CAST);
			if (cacheInfo != null) {
				CacheInfoHolder.delete(cacheInfo);
			}
		} else if (udpProtocolHeader.getReqsonseCode().equals("0002")) {
		} else if (udpProtocolHeader.getReqsonseCode().equals("0001")) {
		} else if (udpProtocolHeader.getReqsonseCode().equals("0004")) {
		}
	}

}
