/*
 * Turns server replies about friend requests into local state and broadcasts. broadcastSuccess
 * tells the request screen whether the send was accepted. requestAddFriends parses a request reply
 * and, on "0000" with STATUS, either stores the sender's profile from MyInfo and raises a notice,
 * or shows a result message for the phone number. processAddFriends passes the same body first to
 * FriendsInfoService and then to MessageService.
 */
package com.drarazo.weimi.data;

import android.content.Context;
import android.os.Bundle;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.RequestAddFriendMaster;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.RequestAddFridHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.msg.v2.Msg_Type;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRelationService {

	private static final String TAG = FriendRelationService.class.getName();

	/**
	 * 请求添加朋友，发送成功
	 * 
	 * @param udpProtocolHeader
	 */
	public static void broadcastSuccess(UDPProtocolHeader udpProtocolHeader, final String cuid) {
		Bundle bundle = new Bundle();
		// Any code other than "0000", including ones not listed, reports SEND as false.
		boolean send = false;
		if (udpProtocolHeader.getReqsonseCode().equals("0000")) {
			send = true;
		} else if (udpProtocolHeader.getReqsonseCode().equals("0002")) {
		} else if (udpProtocolHeader.getReqsonseCode().equals("0001")) {
		} else if (udpProtocolHeader.getReqsonseCode().equals("0004")) {
		}
		bundle.putBoolean("SEND", send);
		StartHelper.sendBroadCast(RequestAddFriendMaster.RequestAddFriendReciver.INTENT_FILTER_ACTION, bundle);
	}

	/**
	 * A missing or empty PHONENU shows nothing. Otherwise STATUS 1 gives the success message, 2
	 * the failure message and 3 an invitation notice, and any other value gives nothing. STATUS 1
	 * reaches this method only when MyInfo is absent.
	 */
	private static void requestAddFriends4SendResult(int stauts, JSONObject json, String cuid) throws JSONException {
		Context context = WeiMiApplication.getApplication();
		String PHONENU = "";
		if (json.has("PHONENU")) {
			PHONENU = json.getString("PHONENU");
		}
		if (!StringUtils.isEmpty(PHONENU)) {
			String str = PHONENU;
			if (1 == stauts) {
				WeiMiToast.sendBoradCastMsg(context.getString(R.string.add_friends_replace_text_send_result_success,
						StringUtils.isEmpty(str) ? PHONENU : str), PHONENU);
			} else if (2 == stauts) {
				WeiMiToast.sendBoradCastMsg(context.getString(R.string.add_friends_replace_text_send_result_fail,
						StringUtils.isEmpty(str) ? PHONENU : str), PHONENU);
			} else if (3 == stauts) {
				NoticeHolder.alertMsgService(context, PHONENU,
						context.getString(R.string.add_friends_replace_text_send_result_invation,
								StringUtils.isEmpty(str) ? PHONENU : str), Msg_Type.TEXT);
			}
		}
	}

	private static void requestAddFriends4RecivedResult(UDPProtocolHeader udpProtocolHeader, JSONObject json,
			String cuid) throws JSONException {
		// getJSONObject throws if MyInfo is not an object; the caller's catch logs it and nothing
		// is saved.
		JSONObject friend = json.getJSONObject("MyInfo");
		FriendsInfo friendsInfo = BuGsonHolder.getObj(friend.toString(), FriendsInfo.class);
		friendsInfo.setCuid(cuid);
		FriendsInfoHolder.saveOrUpdate(friendsInfo);
		// The profile is written to both the friends store and the friend-request store before the
		// notice is raised.
		RequestAddFridHolder.getInstanse().saveOrUpdate4Friends(friendsInfo, cuid);

		NoticeHolder.refreshOrNotification4ReqAddFrid(friendsInfo);
	}

	/**
	 * 请求添加朋友
	 * 
	 * @param udpProtocolHeader
	 * @param body
	 * @param cuid
	 */
	public static void requestAddFriends(UDPProtocolHeader udpProtocolHeader, String body, final String cuid) {
		try {
			String data = StringUtils.isEmpty(body) ? "{}" : body;
			// This parse runs before the code is checked, so a malformed body ends in the logged
			// catch under any code.
			new JSONObject(data);
			if (udpProtocolHeader.getReqsonseCode().equals("0000")) {
				JSONObject json = new JSONObject(data);
				if (json.has("STATUS")) {
					int stauts = json.getInt("STATUS");
					// STATUS 1 without MyInfo falls through to the send-result path, so it shows
					// the success message for PHONENU.
					if (1 == stauts && json.has("MyInfo")) {
						requestAddFriends4RecivedResult(udpProtocolHeader, json, cuid);
					} else {
						requestAddFriends4SendResult(stauts, json, cuid);
					}
				}
			} else if (udpProtocolHeader.getReqsonseCode().equals("0002")) {
			} else if (udpProtocolHeader.getReqsonseCode().equals("0001")) {
			} else if (udpProtocolHeader.getReqsonseCode().equals("0004")) {
			}
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "JSONException", e);
		}
	}

	/**
	 * 保存好友资料并解析随附消息
	 * 
	 * @param udpProtocolHeader
	 * @param body
	 */
	public static void processAddFriends(UDPProtocolHeader udpProtocolHeader, String body, final String cuid,
			boolean offLine) {
		// Friend data is stored before the message is parsed, so the message handler sees the
		// sender's profile.
		FriendsInfoService.friendInfoReciverData(udpProtocolHeader, body);

		MessageService.paserDataByPhone(udpProtocolHeader, body, cuid, offLine);
	}

}
