/*
 * Turns the JSON reply to a phone-rebind request into a broadcast. When the packet has a STATUS
 * field, its int value is copied into a Bundle under the same key. The Bundle is passed with the
 * rebind-result action to NetworkDataSendBroadCastTimer. Empty text becomes "{}", so no broadcast
 * is made.
 */
package com.drarazo.weimi.data;

import android.os.Bundle;

import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.UDPProtocolHeader;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RebindPhoneNumService {

	static String TAG = RebindPhoneNumService.class.getName();

	/**
	 * 重新绑定手机，返回数据
	 * @param uDPProtocolHeader
	 * @param packetData
	 */
	public static void paserData(UDPProtocolHeader uDPProtocolHeader,
			String packetData) {
		try {
			JSONObject remarkObject = null;
			if(StringUtils.isEmpty(packetData)){
				packetData = "{}";
			}
			remarkObject = new JSONObject(packetData);
			if(remarkObject.has("STATUS")){
				int rebindStatus = remarkObject.getInt("STATUS");
				Bundle b = new Bundle();
				b.putInt("STATUS", rebindStatus);
				// The new timer object is not stored. The constructor call is the only thing done
				// with it here.
				new NetworkDataSendBroadCastTimer("com.valnotor.weidh.rebind.number.result_ACTION", b);
			}
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "paserData.JSONException", e);
		}
	}

}
