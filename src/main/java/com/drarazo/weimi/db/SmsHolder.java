/*
 * Reads and writes the device SMS store through the content resolver and turns its rows into the
 * app's MessageInfo and TimeLineInfo models. Draft rows (type 3) are handled apart: the draft
 * methods read or write them, while the thread, history and timeline queries exclude them. Thread
 * lists pass each row through cursorHistoryInfo, and message lists go through cursorQueryAll and
 * timelineCursor. Every cursor is closed once it has been read. Addresses are normalized with
 * PhoneHolder.getPhone before they are used as map keys or friend ids.
 */
package com.drarazo.weimi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.msg.v2.MessageInfo;
import com.drarazo.weimi.msg.v2.SmsURI;
import com.drarazo.weimi.timeline.State;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class SmsHolder {

	/**
	 * Builds a map from normalized phone to thread id. The projection is one string naming two
	 * columns, and the selection carries a group-by on address, so the query depends on both texts
	 * going into the SQL unchanged. When two addresses normalize to one phone, the later row's
	 * thread id wins.
	 */
	public static Map<String, String> getThreadIds() {
		Map<String, String> results = new HashMap<String, String>();
		Cursor cursor = WeiMiApplication.getApplication().getContentResolver()
				.query(SmsURI.SMS_URI_ALL, new String[] { "thread_id,address" }, "1=1) group by (address", null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				results.put(PhoneHolder.getPhone(cursor.getString(cursor.getColumnIndex("address"))),
						cursor.getString(cursor.getColumnIndex("thread_id")));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return results;
	}

	/**
	 * Type 3 is the draft type in the Android SMS store, so only that thread's draft is removed;
	 * an empty id does nothing.
	 */
	public static void deleteDraftSms(String threadId) {
		if (!StringUtils.isEmpty(threadId))
			WeiMiApplication.getApplication()
					.getContentResolver()
					.delete(SmsURI.SMS_URI_ALL, " thread_id =? and type = ? ",
							new String[] { threadId, "3" });
	}

	public static void saveToDraftSms(String threadId, String body) {
		Context context = WeiMiApplication.getApplication();
		if (!StringUtils.isEmpty(threadId) && !StringUtils.isEmpty(body)) {
			ContentValues values = new ContentValues();
			values.put("thread_id", threadId);
			values.put("body", body);
			values.put("date", System.currentTimeMillis());
			Cursor cursor = context.getContentResolver().query(SmsURI.SMS_URI_DRAFT, new String[] { "thread_id" },
					" thread_id =? ", new String[] { threadId }, null);
			// An existing draft for the thread is updated, otherwise a new one is inserted, so
			// repeated saves for a thread reuse its draft; the date is refreshed either way.
			if (cursor != null && cursor.getCount() > 0) {
				context.getContentResolver().update(SmsURI.SMS_URI_DRAFT, values,
						" thread_id =? and type = ? ", new String[] { threadId, "3" });
			} else {
				context.getContentResolver().insert(SmsURI.SMS_URI_DRAFT, values);
			}
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Expects a cursor already on a row with address, _id, person, body, thread_id and date
	 * columns. The nickname falls back in order: the contact name for the person id, then the
	 * display name for the phone, then the phone itself. A missing or non-numeric date makes
	 * Long.parseLong throw NumberFormatException.
	 */
	public static MessageInfo cursorHistoryInfo(Cursor cursor, String cuid) {

		String phone = PhoneHolder.getPhone(cursor.getString(cursor.getColumnIndex("address")));

		MessageInfo historyinfo = new MessageInfo();
		historyinfo.setFrid(phone);
		historyinfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
		historyinfo.setRead(true);

		String person = cursor.getString(cursor.getColumnIndex("person"));
		historyinfo.setLastMsg(cursor.getString(cursor.getColumnIndex("body")));
		historyinfo.setThread_id(cursor.getString(cursor.getColumnIndex("thread_id")));
		if (!StringUtils.isEmpty(person)) {
			historyinfo.setNickName(ContactInfoHolder.getOsNumberNickNames(person));
		}
		if (StringUtils.isEmpty(historyinfo.getNickName())) {
			historyinfo.setNickName(ContactInfoHolder.getDisplayName(historyinfo.getFrid(), cuid));
		}
		if (StringUtils.isEmpty(historyinfo.getNickName())) {
			historyinfo.setNickName(phone);
		}
		historyinfo.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("date"))));
		historyinfo.setType(PersonManager.IPerson.DataType.SMS);
		historyinfo.setAvatarRes(R.drawable.ic_default_photo);

		return historyinfo;
	}

	/**
	 * One row per thread, from its newest non-draft message, newest first.
	 */
	public static List<MessageInfo> queryThreads(String cuid) {
		List<MessageInfo> threads = new ArrayList<MessageInfo>();
		List<String> threadIds = new ArrayList<String>();
		Cursor cursor = WeiMiApplication.getApplication().getContentResolver()
				.query(SmsURI.SMS_URI_ALL, new String[] { "_id", "address", "person", "date", "body", "thread_id" },
						" type <> ? ", new String[] { "3" }, " date desc ");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String threadId = cursor.getString(cursor.getColumnIndex("thread_id"));
				// threadIds records the threads already seen. Because rows come newest first, a
				// thread's first row is its newest: thread 7 with messages at 10:05 and 10:01
				// yields only the 10:05 one.
				if (!threadIds.contains(threadId)) {
					threadIds.add(threadId);
					threads.add(cursorHistoryInfo(cursor, cuid));
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return threads;
	}

	public static ArrayList<TimeLineInfo> queryAll4FristRun(String currentUserPhone) {
		Context context = WeiMiApplication.getApplication();
		Cursor cursor = context.getContentResolver()
				.query(SmsURI.SMS_URI_ALL,
						new String[] { "_id", "address", "person", "date", "body", "type", "read" },
						" type <> ? ", new String[] { "3" }, " date desc ");
		return cursorQueryAll(context, cursor, currentUserPhone);
	}

	/**
	 * Marks every message in the thread read and returns the number of rows changed; an empty id
	 * returns 0 without touching the store.
	 */
	public static int updateReads(String thread_id) {
		int i = 0;
		if (!StringUtils.isEmpty(thread_id)) {
			ContentValues values = new ContentValues();
			values.put("read", 1);
			i = WeiMiApplication.getApplication().getContentResolver()
					.update(SmsURI.SMS_URI_ALL, values, " thread_id = ? ", new String[] { thread_id });
		}
		return i;
	}

	/**
	 * Returns the first draft body of the thread, or an empty string when there is none; a null id
	 * is sent as an empty string so the argument array holds no null.
	 */
	public static String getDraftSms(String thread_id) {
		String body = "";
		Cursor cursor = WeiMiApplication.getApplication().getContentResolver()
				.query(SmsURI.SMS_URI_ALL, new String[] { "body" }, " thread_id =? and  type= ? ",
						new String[] { thread_id == null ? "" : thread_id, "3" }, null);
		if (cursor != null && cursor.moveToFirst())
			body = cursor.getString(0);
		if (cursor != null)
			cursor.close();
		return body;
	}

	/**
	 * Lists one thread's non-draft messages oldest first; a null id becomes an empty string.
	 */
	public static ArrayList<TimeLineInfo> queryDetailsByThreadId(String thread_id, String cuid) {
		Context context = WeiMiApplication.getApplication();
		Cursor cursor = context.getContentResolver()
				.query(SmsURI.SMS_URI_ALL, new String[] { "_id", "address", "person", "date", "body",
						"type", "read" }, " thread_id =? and type <> ? ", new String[] {
						thread_id == null ? "" : thread_id, "3" }, " date asc ");
		return cursorQueryAll(context, cursor, cuid);
	}

	public static List<TimeLineInfo> queryAllChanged(String currentUserPhone) {
		Context context = WeiMiApplication.getApplication();

		// Both bounds are exclusive: with ctime 1,000,000, dates above 940,000 and below 1,030,000
		// are returned, newest first.
		long ctime = Calendar.getInstance().getTimeInMillis();

		// messages dated from one minute before now to 30 seconds after now
		Cursor cursor = context
				.getContentResolver()
				.query(SmsURI.SMS_URI_ALL,
						new String[] { "_id", "address", "person", "date", "body", "type", "read" },
						"date > ? and date < ? and type <> ? ",
						new String[] { (ctime - 60000L) + "", (ctime + 30000L) + "",
								"3" }, " date desc ");
		return cursorQueryAll(context, cursor, currentUserPhone);
	}

	/**
	 * Maps the current row, which must include _id, address, person, date, body, type and read, to
	 * a text SMS entry. The raw person column becomes the nickname. Server time is the message
	 * date and local time is now, both formatted by Timer.
	 */
	public static TimeLineInfo timelineCursor(Context context, Cursor cursor, String cuid) {
		TimeLineInfo timeLineInfo = new TimeLineInfo();
		timeLineInfo.setTimeLineType(TimeLineInfoMaster.TimeLineType.SMS);
		timeLineInfo.setBodyType(TimeLineInfoMaster.BodyType.TEXT);

		timeLineInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
		timeLineInfo.setFrid(PhoneHolder.getPhone(cursor.getString(cursor.getColumnIndex("address"))));
		timeLineInfo.setNickName(cursor.getString(cursor.getColumnIndex("person")));
		timeLineInfo.setServerTime(Timer.getSDFyyyyMMddHHmmssS().format(
				cursor.getLong(cursor.getColumnIndex("date"))));
		timeLineInfo.setLocalTime(Timer.getSDFyyyyMMddHHmmssS().format(System.currentTimeMillis()));
		timeLineInfo.setBody((cursor.getString(cursor.getColumnIndex("body"))));
		timeLineInfo.setMsgSendType(context.getString(R.string.sms_txt));
		timeLineInfo.setCuid(cuid);
		// type 2 marks a sent message
		timeLineInfo.setSend(cursor.getInt(cursor.getColumnIndex("type")) == 2);
		// Sent messages are marked as sent successfully; received ones get no state.
		if (timeLineInfo.isSend()) {
			timeLineInfo.setState(State.SEND_SUCCESSED);
		} else {
			timeLineInfo.setState(State.NULL);
		}
		timeLineInfo.setRead(TimeLineInfoMaster.Read.get(cursor.getInt(cursor.getColumnIndex("read"))));
		timeLineInfo.setTimeLineType(TimeLineInfoMaster.TimeLineType.SMS);
		return timeLineInfo;
	}

	/**
	 * cursor全部分析成TimeLineInfo
	 * 
	 * @param context
	 * @param cursor
	 * @param cuid
	 *            当前用户
	 * @return
	 */
	private static ArrayList<TimeLineInfo> cursorQueryAll(Context context, Cursor cursor, String cuid) {
		ArrayList<TimeLineInfo> chatInfos = new ArrayList<TimeLineInfo>();
		// An empty or null cursor yields an empty list; the cursor is closed here, so callers must
		// not reuse it.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				chatInfos.add(timelineCursor(context, cursor, cuid));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return chatInfos;
	}

	/**
	 * Deletes one message by row id and returns the number removed; a null id becomes an empty
	 * string.
	 */
	public static int deleteMessage(String _id) {
		return WeiMiApplication
				.getApplication()
				.getContentResolver()
				.delete(SmsURI.SMS_URI_ALL, " _id=? ", new String[] { _id == null ? "" : _id });
	}

	/**
	 * 按照会话ID（thread_id），删除相关会话短信
	 * 
	 * @param thread_id
	 * @return
	 */
	public static int deleteMessages(String thread_id) {
		// Deletes through the thread's conversation URI with no selection, so every message under
		// that URI is removed.
		return WeiMiApplication.getApplication().getContentResolver()
				.delete(SmsURI.getConversationsURL(thread_id), null, null);
	}

	public static void deleteAllMessages(List<TimeLineInfo> chatInfos) {
		for (TimeLineInfo chatInfo : chatInfos) {
			// Only SMS entries are deleted, one call per row id; other timeline types in the list
			// are left alone.
			if (chatInfo.getTimeLineType().ordinal() == TimeLineInfoMaster.TimeLineType.SMS.ordinal()) {
				deleteMessage(chatInfo.getId());
			}
		}
	}
}
