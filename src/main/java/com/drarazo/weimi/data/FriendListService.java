/*
 * Stores a pulled friend list. Each FLST entry is saved as a friend, given a remark name from the
 * phone book when it has none, and mirrored into contacts, and any temp message cached from that
 * user is replayed through NetworkDataControl. The add-friend timestamp is then saved, and a
 * non-empty list triggers a contacts-changed broadcast. The static isProcess flag makes a call
 * that finds it set return without work, and the finally block clears it.
 */
package com.drarazo.weimi.data;

import android.os.Bundle;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;

import java.util.HashMap;

import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListService {

	public static final String TAG = FriendListService.class.getName();

	public static void saveFriendList(String ADDFRDTM, JSONArray FLST, final String cuid) {
		if (isProcess)
			return;

		if (!isProcess) {
			isProcess = true;
		}
		try {

		// The phone-number-to-nickname map is read once and reused for every entry.
		HashMap<String, String> numberNicks = ContactInfoHolder.getOsNumberNickNames();
		FriendsInfo fInfo = null;
		JSONObject frindInfoObject = null;
		for (int i = 0; i < FLST.length(); i++) {
			frindInfoObject = (JSONObject) FLST.opt(i);
			try {
				FriendsInfoHolder.saveOrUpdate(frindInfoObject, cuid);
				
				fInfo = FriendsInfoHolder.queryByUid(frindInfoObject.getString("userId"), cuid);
				// Only an empty remark is filled, with the nickname found under the normalized
				// phone number; if there is no match the remark is set to null.
				if (fInfo != null && StringUtils.isEmpty(fInfo.getRmkNm())) {
					fInfo.setRmkNm(
							numberNicks.get(PhoneHolder.getPhone(fInfo.getMobilePhoneNumber())));
				}
				ContactInfoHolder.saveOrUpdate4Friends(fInfo, cuid);
				// a message kept while its sender was not yet a friend is handled now
				for (CacheInfo temp : CacheInfoHolder.queryAll(cuid, CacheType.RECIVED_TEMP_MESSAGE)) {
					if (temp.getId().equals(frindInfoObject.getString("userId"))) {
						CacheInfoHolder.delete(temp);
						String data = temp.getHeader() + temp.getBody() + "\u001a";
						NetworkDataControl.getInstance().paserCenter(true, 48, data, data.getBytes());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// An empty timestamp leaves the stored one unchanged.
		if (!StringUtils.isEmpty(ADDFRDTM)) {
			CustomerParamHolder.saveFriendTimestamp(ADDFRDTM, cuid);
		}
		// open contact lists query again, so friends fetched by a pull show
		if (FLST.length() > 0) {
			StartHelper.sendBroadCast("com.valnotor.weidh.contacts.list.chanaged_ACTION", new Bundle());
		}
		} finally {
			isProcess = false;
		}
	}

	public static boolean isProcess = false;

}
