/*
 * Parses the reply to an access-code change and, when the body holds STATUS, rebroadcasts that
 * integer under the key STATUS on a fixed action. The response code is not checked, and parse
 * errors are only logged.
 */
package com.drarazo.weimi.data;

import android.os.Bundle;

import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.UDPProtocolHeader;

import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNaviNumService {

	static String TAG = ChangeNaviNumService.class.getName();

	/***
	 * 修改接入码
	 * 
	 * @param udpProtocolHeader
	 * @param body
	 */
	public static void paserData(UDPProtocolHeader udpProtocolHeader, String body) {
		try {
			String data = StringUtils.isEmpty(body) ? "{}" : body;
			JSONObject json = new JSONObject(data);
			if (json.has("STATUS")) {
				// getInt throws for a value that is not a number, and the catch below logs it, so
				// nothing is broadcast.
				int status = json.getInt("STATUS");
				Bundle bundle = new Bundle();
				bundle.putInt("STATUS", status);
				StartHelper.sendBroadCast("com.valnotor.weidh.change.nvai.number.result_ACTION", bundle);
			}
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "paserData.JSONException", e);
		}
	}

}
