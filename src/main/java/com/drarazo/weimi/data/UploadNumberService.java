/*
 * Reads the JSON reply to an upload request. When STATUS equals 1, it asks NetworkDataFetchHolder
 * for offline data for the header's session and CUID. Empty text becomes "{}" and triggers
 * nothing.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.UDPProtocolHeader;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadNumberService {
	private static final String TAG=UploadNumberService.class.getName();

	public static void paserData(final UDPProtocolHeader uDPProtocolHeader,
			String packetData, final String CUID) {
		try {
			if(StringUtils.isEmpty(packetData)){
				packetData="{}";
			}
			JSONObject uploadObj=new JSONObject(packetData);
			// The && short-circuits, so getInt is never called when STATUS is absent.
			if(uploadObj.has("STATUS")&&(1==uploadObj.getInt("STATUS"))){
				//请求离线数据
				NetworkDataFetchHolder.fetchOffInfo(uDPProtocolHeader.getSession(), CUID);
			}
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "paserData.JSONException", e);
		}
	}

}
