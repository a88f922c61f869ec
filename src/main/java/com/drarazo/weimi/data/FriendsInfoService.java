/*
 * Handles server replies about friendships that arrive over UDP: removing a friend, and completing
 * an accepted friend request. Both public handlers read the payload as JSON, treating an empty
 * payload as "{}", and act only when the header response code is "0000". They write to local
 * friend and contact storage before sending broadcasts, so listeners read updated data. When a
 * friend is confirmed, the private helper rewrites the pending ADD_FRIEND timeline entry, which it
 * finds through a PROCESS_ADD_FRINDS cache record, and then deletes that record.
 */
package com.drarazo.weimi.data;

import android.os.Bundle;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.ProcessAddFriendOptMaster;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.WeiMiTimelineHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.calrelor.sptas.R;

import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendsInfoProtocol
 * 
 */
public class FriendsInfoService {

	private static final String TAG = FriendsInfoService.class.getName();

	/**
	 * STATUS 1 deletes the friend contact named by UID and then broadcasts a contacts-list change.
	 * STATUS 3 deletes the contact without a broadcast. A missing STATUS or any other value does
	 * nothing; a bad payload is only logged.
	 */
	public static void deleteFriendRelation(UDPProtocolHeader h, String data) {
		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		try {
			// An empty payload becomes "{}" so parsing succeeds. The has() checks then fail and
			// nothing is changed.
			if (StringUtils.isEmpty(data))
				data = "{}";
			JSONObject jsonObj = new JSONObject(data);
			if (h.getReqsonseCode().equals("0000")) {
				JSONObject jo = new JSONObject(data);
				if (jo.has("STATUS")) {
					if (1 == jo.getInt("STATUS")) {
						if (jo.has("UID")) {
							ContactInfoHolder.delete4Friends(jo
									.getString("UID"), cuid);
						}
						StartHelper.sendBroadCast(
								"com.valnotor.weidh.contacts.list.chanaged_ACTION",
								new Bundle());
					} else if (3 == jo.getInt("STATUS")) {
						if (jo.has("UID")) {
							ContactInfoHolder.delete4Friends(jo
									.getString("UID"), cuid);
						}
					}

				}
			} else if (h.getReqsonseCode().equals("0002")) {
			} else if (h.getReqsonseCode().equals("0001")) {
			} else if (h.getReqsonseCode().equals("0004")) {
			}
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "JSONException", e);
		}
	}

	/**
	 * (加好友成功!!!!!)
	 * 
	 * @param h
	 * @param data
	 */
	public static void friendInfoReciverData(UDPProtocolHeader h, String data) {
		// One payload can carry two independent parts, and both may run in order. RES equal to the
		// ordinal of OP.SURE stores FRDINFO and opens a chat timeline. FRDUID with STATUS 1
		// finalises the friendship.
		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		try {
			if (StringUtils.isEmpty(data))
				data = "{}";
			JSONObject jsonObj = new JSONObject(data);
			if (h.getReqsonseCode().equals("0000")) {
				// RES is compared with an enum ordinal, so reordering the OP constants changes
				// which value means acceptance.
				if (jsonObj.has("RES")
						&& (ResponseCode.AddFriendsOptionResponse.Value.OP.SURE
								.ordinal() == jsonObj.getInt("RES"))) {
					FriendsInfoHolder.saveOrUpdate(
							jsonObj.getJSONObject("FRDINFO"), cuid);
					// The contact record is built from the stored friend row rather than the raw
					// JSON. The stored row may be null.
					FriendsInfo fi = FriendsInfoHolder.queryByUid(jsonObj
							.getJSONObject("FRDINFO").getString("userId"), cuid);
					ContactInfoHolder.saveOrUpdate4Friends(fi, cuid);
					// The next TIME_LINE serial number for the current user becomes the id of the
					// new chat timeline entry.
					int nextId = GenerallyHolder.nextSerialNumber(
							GenerallyHolder.GenerallyObj.TIME_LINE, cuid);
					if (fi != null) {
						// 初始化时间轴
						TimeLineInfo ti = WeiMiTimelineHolder
								.createWeimiAndTimeline4ChatText(false,
										String.valueOf(nextId), fi.getUserId(),
										WeiMiApplication.getApplication()
												.getString(
														R.string.add_friends_replace_text_agreen4send),
										false, Timer.getSDFyyyyMMddHHmmssS()
												.format(System
														.currentTimeMillis()),
										h.getSeriesNumberTrim());
						// The notification shows the new entry's friend id, nickname and the
						// agreed-to-add text as its body.
						NoticeHolder.refreshOrNotification(ti.getFrid(),
								ti.getNickName(), ti.getBody(), 1);

					}
				}
				// getInt("STATUS") throws when FRDUID is present but STATUS is missing. The
				// JSONException is logged and the rest of this branch is skipped.
				if (jsonObj.has("FRDUID")
						&& (jsonObj.getInt("STATUS") == 1)) {
					final String FRDUID = jsonObj.getString("FRDUID");
					FriendsInfo fi = FriendsInfoHolder.queryByUid(FRDUID, cuid);
					ContactInfoHolder.saveOrUpdate4Friends(fi, cuid);
					// 此处更新自己的timeLineInfo(ADD_FRIEND)
					updateTimeLineInfo(FRDUID);
					{
						Bundle bundle = new Bundle();

						bundle.putString("fridId", FRDUID);

						StartHelper
								.sendBroadCast(
										ProcessAddFriendOptMaster.ProcessAddFriendReciver.ADD_FRIENDS_RST_ACTION,
										bundle);

						{// 请求离线消息等信息
							// Offline messages are requested with the session from the reply
							// header.
							NetworkDataFetchHolder.fetchOffInfo(
									h.getSession(), cuid);
						}
					}
				}
			} else if (h.getReqsonseCode().equals("0002")) {
			} else if (h.getReqsonseCode().equals("0001")) {
			} else if (h.getReqsonseCode().equals("0004")) {
			}
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "JSONException", e);
		}
	}

	/**
	 * 更新timeLineInfo(ADD_FRIEND)
	 * 
	 * @param FRDUID
	 */
	private static void updateTimeLineInfo(String FRDUID) {
		// The cache record for this user and friend holds, as its header, the key of the
		// ADD_FRIEND timeline entry. If either the record or the entry is missing, nothing
		// changes.
		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		CacheInfo ci = CacheInfoHolder.query(cuid,
				FRDUID, CacheType.PROCESS_ADD_FRINDS);
		if (ci != null) {
			String headColumeKey = ci.getHeader();
			TimeLineInfo ti = TimeLineHolder.query(headColumeKey, cuid,
					TimeLineInfoMaster.TimeLineType.ADD_FRIEND);
			if (ti != null) {
				try {
					new JSONObject();
					JSONObject jo = null;
					// A null or unparseable obj is replaced by an empty object, so op_msg is still
					// written. Otherwise the existing keys are kept.
					try {
						jo = new JSONObject(ti.getObj());
					} catch (Exception e) {
						jo = new JSONObject();
					}
					jo.put("op_msg", WeiMiApplication.getApplication()
							.getString(R.string.add_friends_replace_text_agreen));
					ti.setObj(jo.toString());
					TimeLineHolder.saveOrUpdate(ti);
					MsgFromBroadHolder.broadMsgFrom(MsgFromType.MESSAGE,
							ti.getFrid(), false, true);
				} catch (JSONException e) {
				}
				// This runs after the try, so the cache record is removed even if the JSON update
				// failed. The rewrite therefore happens at most once per request.
				CacheInfoHolder.delete(ci);
			}
		}

	}

}
