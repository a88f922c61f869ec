/*
 * Parses the JSON reply to a friend-remark request. When STATUS is 1, it deletes the cached single
 * UDP packet that was stored under the header's trimmed series number for this CUID. Empty packet
 * text is parsed as "{}", which has no STATUS, so nothing is deleted. JSON errors are only logged.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.UDPProtocolHeader;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReMarkFriendNoteNameService {

	static String TAG = ReMarkFriendNoteNameService.class.getName();

	/**
	 * 好友备注
	 * @param uDPProtocolHeader
	 * @param packetData
	 * @param CUID 
	 */
	public static void paserData(UDPProtocolHeader uDPProtocolHeader,
			String packetData, final String CUID) {
		try {
			JSONObject remarkObject = null;
			if(StringUtils.isEmpty(packetData)){
				packetData = "{}";
			}
			remarkObject = new JSONObject(packetData);
			if(remarkObject.has("STATUS")){
				int remarkStatus = remarkObject.getInt("STATUS");
				if(remarkStatus == 1){
					// Only status 1 clears the cache entry. Any other status keeps the packet, and
					// the cache is untouched.
					CacheInfoHolder.delete(uDPProtocolHeader.getSeriesNumberTrim(), CacheType.SINGLE_UDP_PACK, CUID);
				}
			}
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "paserData.JSONException", e);
		}
	}

}
