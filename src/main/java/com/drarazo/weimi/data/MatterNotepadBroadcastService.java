/*
 * Handles UDP replies for matter notepad broadcasts. On reply code "0000", broadcastSuccess looks
 * up the cached MATTER_NOTEPAD_SEND_BROAD_CAST entry by user and trimmed series number and deletes
 * it, which clears the pending send. Other reply codes are not acted on. The receive path turns
 * null or empty data into "{}" and swallows JSON errors.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterNotepadBroadcastService {

	public static void recivedMatterInvite(UDPProtocolHeader header, String data, String cuid) {
		if (header.getReqsonseCode().equals("0000")) {
			try {
				if (StringUtils.isEmpty(data))
					data = "{}";

				saveRecivedMatterInvite(header, new JSONObject(data), cuid);
			} catch (JSONException e) {
			}
		} else if (header.getReqsonseCode().equals("0002")) {

		} else if (header.getReqsonseCode().equals("0001")) {

		} else if (header.getReqsonseCode().equals("0004")) {

		}
	}

	private static void saveRecivedMatterInvite(UDPProtocolHeader header, JSONObject json, final String cuid) throws JSONException {
	}

	public static void broadcastSuccess(UDPProtocolHeader header, String cuid) {
		if (header.getReqsonseCode().equals("0000")) {

			CacheInfo cacheInfo = CacheInfoHolder.query(cuid, header.getSeriesNumberTrim(), CacheType.MATTER_NOTEPAD_SEND_BROAD_CAST);
			if (cacheInfo == null)
				return;

			 // If the lookup finds no entry, the method returns before this line, so delete is
			 // never called with null.
			 CacheInfoHolder.delete(cacheInfo);
		} else if (header.getReqsonseCode().equals("0002")) {

		} else if (header.getReqsonseCode().equals("0001")) {

		} else if (header.getReqsonseCode().equals("0004")) {

		}
	}

}
