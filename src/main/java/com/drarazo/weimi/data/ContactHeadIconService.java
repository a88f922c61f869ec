/*
 * Handles the reply to a head-icon request. On "0000" with STATUS 1 and a UID, it deletes the
 * stored icon for that UID. Every "0000" reply then broadcasts an empty bundle on the user-info
 * result action.
 */
package com.drarazo.weimi.data;

import android.os.Bundle;

import com.drarazo.weimi.udp.UDPProtocolHeader;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactHeadIconService {

	public static void paserData(UDPProtocolHeader udpProtocolHeader, String body) {
		try {
			String data = StringUtils.isEmpty(body) ? "{}" : body;
			// This first parse runs before the code is checked, so a malformed body throws into
			// the silent catch whatever the code is.
			new JSONObject(data);
			if (udpProtocolHeader.getReqsonseCode().equals("0000")) {
				JSONObject json = new JSONObject(data);
				if (json.has("STATUS")) {
					int status = json.getInt("STATUS");
					Bundle bundle = new Bundle();
					bundle.putInt("STATUS", status);
					if (1 == status) {
						if(json.has("UID")) {
							final String PIA = json.getString("UID");
							FileHolder.HeadIConConfig.DeleteHolder.delete(PIA, true);
						}
					}
				}
				// The broadcast goes out for any "0000" reply, even one with no STATUS.
				StartHelper.sendBroadCast("com.valnotor.weidh.get.user.info.udp.result_ACTION", new Bundle());
			} else if (udpProtocolHeader.getReqsonseCode().equals("0002")) {
			} else if (udpProtocolHeader.getReqsonseCode().equals("0001")) {
			} else if (udpProtocolHeader.getReqsonseCode().equals("0004")) {
			}
		} catch (JSONException e) {
		}
	}

}
