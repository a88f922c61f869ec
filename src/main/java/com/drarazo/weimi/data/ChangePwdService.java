/*
 * Parses the reply to a password change and, when the body holds STATUS, rebroadcasts that integer
 * under the key STATUS on the action that ChangePwdMaster's receiver listens for. The response
 * code is not checked, and parse errors are only logged.
 */
package com.drarazo.weimi.data;

import android.os.Bundle;

import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.setting.ChangePwdMaster;
import com.drarazo.weimi.udp.UDPProtocolHeader;

import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdService {

	private static final String TAG = ChangePwdService.class.getName();

	/***
	 * 修改密码
	 * 
	 * @param udpProtocolHeader
	 * @param body
	 */
	public static void paserData(UDPProtocolHeader udpProtocolHeader, String body) {
		try {
			String data = StringUtils.isEmpty(body) ? "{}" : body;
			JSONObject json = new JSONObject(data);
			// With no STATUS key, for example an empty body read as "{}", no broadcast is sent.
			if (json.has("STATUS")) {
				int status = json.getInt("STATUS");
				Bundle bundle = new Bundle();
				bundle.putInt("STATUS", status);
				StartHelper.sendBroadCast(ChangePwdMaster.ChangePwdReciver.INTENT_FILTER_ACTION, bundle);
			}
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "paserData.JSONException", e);
		}
	}
}
