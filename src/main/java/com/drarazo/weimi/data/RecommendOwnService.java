/*
 * Handles the server reply to a self-recommendation. Nothing is written unless the header's
 * response code is "0000". With STATUS 1, each friend in FLST is saved, read back by userId, and
 * mirrored into the contact table. ADDFRDTM, when present, is stored as the friend-info update
 * stamp. With any other STATUS, offline data is fetched again for the header's session. A
 * JSONException is logged and ends processing, so friends after the failing one are skipped.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.UDPProtocolHeader;

import org.bu.android.misc.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendOwnService {

	public final static String TAG = RecommendOwnService.class.getName();

	/**
	 *  推荐自己解析
	 * @param uDPProtocolHeader
	 * @param packetData
	 * @param CUID 
	 */
	public static void paserData(UDPProtocolHeader uDPProtocolHeader,
			String packetData, final String CUID) {
		try {
			WeiMiLog.e(TAG, "推荐自己:"+packetData);
			JSONObject recommendObject = null;
			if(StringUtils.isEmpty(packetData)){
				packetData = "{}";
			}
			recommendObject = new JSONObject(packetData);
			// The codes "0001", "0002" and "0004" reach branches that change no stored data, just
			// like any other non-"0000" code.
			if(uDPProtocolHeader.getReqsonseCode().equals("0000")){
				//推荐成功
				if(recommendObject.has("STATUS")){
					int recommendStatus = recommendObject.getInt("STATUS");
					// Status 1 means success and stores the friend list. Any other value, such as
					// 0, starts a new offline-info fetch with the session and CUID from the
					// header.
					if(1 == recommendStatus){
						if(recommendObject.has("FLST")){
							JSONArray friendsArray = recommendObject.getJSONArray("FLST");
							for (int i = 0; i < friendsArray.length(); i++) {
								JSONObject frindInfoObject = (JSONObject) friendsArray.opt(i);
								//friendsInfo 保存
								FriendsInfoHolder.saveOrUpdate(frindInfoObject,CUID); 
								// The friend is re-read after saving, so the contact row is built
								// from the stored record. A missing userId makes getString throw
								// JSONException, which stops the loop.
								FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(frindInfoObject.getString("userId"), CUID);
								//联系人
								ContactInfoHolder.saveOrUpdate4Friends(friendsInfo,CUID);
							}
						}
						if(recommendObject.has("ADDFRDTM")){
							// The stamp is saved only after every friend in FLST has been stored.
							CustomerParamHolder.saveOrUpdate("friend_info_update_stamp", recommendObject.getString("ADDFRDTM"),CUID);
						}
					}else{
						//推荐失败 重头开始拿信息
						NetworkDataFetchHolder.fetchOffInfo(uDPProtocolHeader.getSession(),CUID);
					}
				}
			}else if(uDPProtocolHeader.getReqsonseCode().equals("0002")||uDPProtocolHeader.getReqsonseCode().equals("0001")){
				//推荐失败 请重新登录
			}else if(uDPProtocolHeader.getReqsonseCode().equals("0004")){
				//推荐失败 请重新推荐
			}
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "saveRelation.JSONException", e);
		}
	}


}
