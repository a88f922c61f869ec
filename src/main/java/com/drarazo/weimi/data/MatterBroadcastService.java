/*
 * Handles UDP replies about matter invitations. recivedMatterInvite parses an incoming invitation,
 * stores it as a letter for the current user, increments the letter count, posts a notification
 * and broadcasts a MATTER message-from event. broadcastSuccess confirms one of our own broadcasts:
 * it finds the cached outgoing entry by user, trimmed series number and type, attaches the
 * invitees to the stored matter, records history and deletes the cache entry. Only reply code
 * "0000" is acted on.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.HistoryHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.db.MatterLetterHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.noti.MatterNotiList;
import com.drarazo.weimi.msg.MsgFromInfo;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.calrelor.sptas.R;

import java.util.List;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterBroadcastService {

	public static void recivedMatterInvite(UDPProtocolHeader header, String data, String cuid) {
		// Null or empty data becomes "{}". Any JSONException, including a missing FROM field, is
		// swallowed here.
		if (header.getReqsonseCode().equals("0000")) {
			try {
				if (StringUtils.isEmpty(data))
					data = "{}";

				saveRecivedMatterInvite(header, new JSONObject(data), cuid);
			} catch (JSONException e) {
			}
		} else if (header.getReqsonseCode().equals("0002")) {

		} else if (header.getReqsonseCode().equals("0001")) {

		} else if (header.getReqsonseCode().equals("0004")) {

		}
	}

	private static void saveRecivedMatterInvite(UDPProtocolHeader header, JSONObject json, final String cuid) throws JSONException {
		MatterInfo matterInfo = MatterInfo.paser4Invit(json);

		if (matterInfo != null) {
			String uid = json.getString("FROM"); // 发件人的UID
			// Invitations with an empty sender, or sent by the current user, are ignored.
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

			// The lookup key is user, trimmed series number and type. With no matching entry, for
			// example a second acknowledgement after the entry was deleted, nothing happens.
			CacheInfo cacheInfo = CacheInfoHolder.query(cuid, header.getSeriesNumberTrim(), CacheType.SEND_MATTER_BROAD_CAST);
			if (cacheInfo == null)
				return;

			try {
				String MATID = cacheInfo.getBody();
				MatterInfo matterInfo = MatterInfoHolder.query(MATID);
				List<PersonInfo> invits = MatterInvitHolder.getInvits(MATID);
				if (matterInfo != null) {
					matterInfo.setInvitePersons(invits);
					HistoryHolder.hasInWeimi(MATID, cuid);
				}

				// The entry is deleted even when the matter is no longer stored, so the pending
				// broadcast is cleared either way.
				CacheInfoHolder.delete(cacheInfo);

			} catch (Exception e) {
				// An exception thrown before the delete leaves the cache entry in place.
				WeiMiLog.e("MatterBroadcastService", "", e);
			}
		} else if (header.getReqsonseCode().equals("0002")) {

		} else if (header.getReqsonseCode().equals("0001")) {

		} else if (header.getReqsonseCode().equals("0004")) {

		}
	}

}
