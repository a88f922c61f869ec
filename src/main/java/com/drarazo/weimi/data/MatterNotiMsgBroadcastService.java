/*
 * Handles incoming notification messages about matters. recivedMatterNotiMsg wraps the reply body
 * in WeiMiJSON. saveRecivedMatterNoti finds the matter by MATID and attaches the MSG object,
 * parsed with Gson into MatterNotiInfo. For a message from another user it then saves a letter,
 * increments the letter count, posts a notification and broadcasts a MATTER message-from event.
 * Only reply code "0000" is acted on, and JSON errors are swallowed.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterLetterHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.matter.noti.MatterNotiList;
import com.drarazo.weimi.msg.MsgFromInfo;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.calrelor.sptas.R;

import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.WeiMiJSON;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterNotiMsgBroadcastService {

	public static void recivedMatterNotiMsg(UDPProtocolHeader header, String data, String cuid) {
		if (header.getReqsonseCode().equals("0000")) {
			try {
				if (StringUtils.isEmpty(data))
					data = "{}";

				saveRecivedMatterNoti(header, new WeiMiJSON(new JSONObject(data)), cuid);
			} catch (JSONException e) {
			}
		} else if (header.getReqsonseCode().equals("0002")) {

		} else if (header.getReqsonseCode().equals("0001")) {

		} else if (header.getReqsonseCode().equals("0004")) {

		}
	}

	private static void saveRecivedMatterNoti(UDPProtocolHeader header, WeiMiJSON json, final String cuid) throws JSONException {
		MatterInfo matterInfo = null;
		// A missing or JSON-null MATID, or an id with no stored matter, leaves matterInfo null,
		// and the message is dropped.
		if (json.has("MATID") && (!json.isNull("MATID"))) {
			matterInfo = MatterInfoHolder.query(json.getString("MATID"));
		}

		if (matterInfo != null) {
			String uid = json.getString("FROM"); // 发件人的UID

			// If MSG or FROM is missing, a JSONException is thrown and swallowed by the caller, so
			// nothing is saved.
			JSONObject MSG = json.getJSONObject("MSG");
			
			MatterNotiInfo notiInfo = BuGsonHolder.getObj(MSG.toString(), MatterNotiInfo.class);
			// When Gson returns null, the matter keeps whatever notification info it already had.
			if(notiInfo != null){
				matterInfo.setNotiInfo(notiInfo);
			}

			// The notification info is attached before this check, but it is only saved for
			// messages from another user with a non-empty id.
			if (StringUtils.isEmpty(uid) || cuid.equals(uid))
				return;

			MatterLetterHolder.saveOrUpdate(matterInfo, uid, cuid);
			CustomerParamHolder.updateMatterLetter(1, cuid);

			NoticeHolder.createNotification(MatterNotiList.class, WeiMiApplication.getApplication().getString(R.string.matter_recived_matter), matterInfo.getContent(), 4, uid);
			MsgFromBroadHolder.broadMsgFrom(MsgFromInfo.creator(MsgFromType.MATTER, cuid, uid));
		}

	}

	public static void broadcastSuccess(UDPProtocolHeader header, String cuid) {
		if (header.getReqsonseCode().equals("0000")) {

			CacheInfoHolder.query(cuid, header.getSeriesNumberTrim(), CacheType.MATTER_NOTI_MSG);
		} else if (header.getReqsonseCode().equals("0002")) {

		} else if (header.getReqsonseCode().equals("0001")) {

		} else if (header.getReqsonseCode().equals("0004")) {

		}
	}

}
