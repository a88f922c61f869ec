/*
 * Stores and reads chat and SMS time-line entries for the current account through the
 * TimeLineProvider content URI, with each entry mapped to a TimeLineInfo. Every helper gets its
 * ContentResolver from the application object on each call, so no state is kept between calls.
 * Writes go through saveOrUpdate, which inserts when nothing matches. Reads go through
 * cursorTimeLineInfo, which undoes the string encoding saveOrUpdate applies: enums are written as
 * index or ordinal text and the sent flag as "true" or "false". Every query and update also
 * filters on CUID, so one device database can hold several accounts' histories apart.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.timeline.State;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.timeline.TimeLineInfoMaster.BodyType;
import com.drarazo.weimi.timeline.TimeLineInfoMaster.Read;
import com.drarazo.weimi.timeline.TimeLineInfoMaster.TimeLineType;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class TimeLineHolder {

	/**
	 * Column names shared by the schema, the provider and every query; all values are written as
	 * text, including numeric enum indexes.
	 */
	public interface Table {
		public final static String TABLE_NAME = "sptas_chat_tb"; //聊天
		public final static String ID_PREFIX = "i_id_prefix";
		public final static String SERIAL_NUMBER = "i_serialNumber";
		public final static String ID = "i_id";
		public final static String CUID = "user_phone";
		public final static String UID = "i_uid";
		public final static String NICK_NAME = "i_nickName";
		public final static String SERVER_TIME = "i_server_time";
		public final static String LOCAL_TIME = "i_local_time";
		public final static String BODY = "body";
		public final static String LOCAL = "i_local";
		public final static String STATE = "chat_state";

		public final static String BODY_TYPE = "body_type";
		public final static String OBJ_ID = "obj_id"; //对象信息

		public final static String LATITUDE = "latitude"; // 纬度
		public final static String LONGITUDE = "longitude"; // 经度
		public final static String TIME_LINE_TYPE = "i_type";//时间线类型

		public final static String READ = "i_read";

		public final static String SIZE = "i_size";
		public final static String OBJ = "i_obj";

		/**
		 * The nineteen columns cursorTimeLineInfo reads by name; the autoincrement _id column is
		 * not among them, so queries using this projection never return it.
		 */
		public final static String COLUMNS[] = { ID_PREFIX, SERIAL_NUMBER, ID, CUID,
				UID, NICK_NAME, SERVER_TIME,
				LOCAL_TIME, BODY, LOCAL,
				STATE, BODY_TYPE, OBJ_ID,
				LATITUDE, LONGITUDE, TIME_LINE_TYPE,
				READ, SIZE, OBJ };
	}

	/**
	 * Builds the table schema; IF NOT EXISTS makes a repeat call a no-op, so a column added here
	 * does not reach a table that already exists.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.ID_PREFIX + " varchar(50) , ");
		createSQL.append(Table.ID + " varchar(50) , ");
		createSQL.append(Table.OBJ_ID + " varchar(50) , ");
		createSQL.append(Table.SERIAL_NUMBER + " varchar(50) , ");
		createSQL.append(Table.CUID + " varchar(50),");
		createSQL.append(Table.UID + " varchar(30),");
		createSQL.append(Table.NICK_NAME + " varchar(20),");
		createSQL.append(Table.LOCAL_TIME + " TEXT,");
		createSQL.append(Table.SERVER_TIME + " TEXT,");
		createSQL.append(Table.OBJ + " TEXT,");
		createSQL.append(Table.READ + " varchar(2),");
		createSQL.append(Table.BODY + " TEXT,");
		createSQL.append(Table.LOCAL + " varchar(10),");

		createSQL.append(Table.STATE + " varchar(20),");
		createSQL.append(Table.LATITUDE + " varchar(20),");
		createSQL.append(Table.LONGITUDE + " varchar(20),");

		createSQL.append(Table.TIME_LINE_TYPE + " varchar(2),");
		createSQL.append(Table.SIZE + " varchar(20),");

		createSQL.append(Table.BODY_TYPE + " varchar(2)");
		createSQL.append(" )");

		db.execSQL(createSQL.toString());

	}

	/**
	 * Builds an outgoing text chat entry in memory only, already marked SEND_SUCCESSED with local
	 * time equal to server time; only the id is set from the next serial number, while the serial
	 * number field is left unset, and it needs a logged-in current user for the CUID.
	 */
	public static TimeLineInfoMaster createTextNewTimeLineInfo(String uid, String body) {
		TimeLineInfo detailInfo = new TimeLineInfo();
		detailInfo.setId(GenerallyHolder.nextSerialNumber());
		detailInfo.setBody(body);
		detailInfo.setFrid(uid);
		detailInfo.setServerTime(Timer.getSDFyyyyMMddHHmmssS().format(System.currentTimeMillis()));
		detailInfo.setLocalTime(detailInfo.getServerTime());
		detailInfo.setState(State.SEND_SUCCESSED);
		detailInfo.setTimeLineType(TimeLineType.CHAT);
		detailInfo.setBodyType(BodyType.TEXT);
		detailInfo.setSend(true);
		detailInfo.setCuid(WeiMiApplication.getCurrentUserInfo().getId());
		return detailInfo;
	}

	/**
	 * Returns true when at least one row for this account has the serial number and time-line
	 * type; a null cursor counts as not found.
	 */
	public static boolean hasInDataBase(String serialId, String cuid, TimeLineType lineType) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(TimeLineProvider.CONTENT_URI, //
				new String[] { Table.ID }, //
				Table.SERIAL_NUMBER + " =? and " + Table.TIME_LINE_TYPE + " =? and " + Table.CUID + " =? ", //
				new String[] { serialId + "", lineType.getIndex() + "", cuid }, null);
		boolean has = false;
		// The cursor is closed on both outcomes before the flag is returned, so no cursor leaks
		// whether or not a row was found.
		if (cursor != null && cursor.moveToFirst()) {
			has = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return has;
	}

	/**
	 * Looks up by entry id rather than serial number and returns the first matching row mapped to
	 * a TimeLineInfo, or null when nothing matches.
	 */
	public static TimeLineInfo query(String timeLineId, String cuid, TimeLineType lineType) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(TimeLineProvider.CONTENT_URI, Table.COLUMNS, //
				Table.ID + " =? and " + Table.TIME_LINE_TYPE + " =? and " + Table.CUID + " =? ", //
				new String[] { timeLineId + "", lineType.getIndex() + "", cuid }, null);
		TimeLineInfo info = null;
		if (cursor != null && cursor.moveToFirst()) {
			info = cursorTimeLineInfo(context, cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return info;
	}

	public static void saveOrUpdate(TimeLineInfo timeLineInfo) {
		// The prefix is the sender's side of the conversation: for a sent entry with cuid "A" and
		// frid "B" it is "A", for a received one it is "B", and it is part of the update key
		// below.
		String i_prefix = timeLineInfo.getFrid(); //默认用对方的id;
		if (timeLineInfo.isSend()) {
			i_prefix = timeLineInfo.getCuid();//如果是自己发的，则用当前登录者id
		}
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.ID_PREFIX, i_prefix);
		values.put(Table.ID, timeLineInfo.getId());
		values.put(Table.CUID, timeLineInfo.getCuid());
		values.put(Table.UID, timeLineInfo.getFrid());//对方帐号ID
		// An empty nickname falls back to the peer id, so the column is filled whenever a peer id
		// is set.
		values.put(Table.NICK_NAME, StringUtils.isEmpty(timeLineInfo.getNickName()) ? timeLineInfo.getFrid() : timeLineInfo.getNickName());
		values.put(Table.LOCAL_TIME, timeLineInfo.getLocalTime());
		values.put(Table.SERVER_TIME, timeLineInfo.getServerTime());
		values.put(Table.BODY, timeLineInfo.getBody());
		// Boolean text "true" or "false", which Boolean.valueOf turns back into the sent flag on
		// read.
		values.put(Table.LOCAL, timeLineInfo.isSend() + "");
		values.put(Table.STATE, timeLineInfo.getState().getIndex() + "");
		values.put(Table.BODY_TYPE, timeLineInfo.getBodyType().getIndex() + "");
		values.put(Table.OBJ_ID, timeLineInfo.getObjId() + "");
		values.put(Table.SERIAL_NUMBER, timeLineInfo.getSerialNumber() + "");
		values.put(Table.LATITUDE, timeLineInfo.getLatitude() + "");
		values.put(Table.LONGITUDE, timeLineInfo.getLongitude() + "");
		values.put(Table.TIME_LINE_TYPE, timeLineInfo.getTimeLineType().getIndex() + "");
		// READ holds the enum ordinal while STATE, BODY_TYPE and TIME_LINE_TYPE hold getIndex
		// values; the reader passes each back to the matching get method.
		values.put(Table.READ, timeLineInfo.getRead().ordinal() + "");
		values.put(Table.OBJ, timeLineInfo.getObj()); //对象信息
		values.put(Table.SIZE, timeLineInfo.getSize());

		// Update first, keyed on prefix, id, type and account, so saving the same entry twice
		// rewrites one row instead of adding a copy.
		int row = contentResolver.update(TimeLineProvider.CONTENT_URI, //
				values, Table.ID_PREFIX + " =? and " + Table.ID + " =? and " + Table.TIME_LINE_TYPE + " =? and " + Table.CUID + " =? ", //
				new String[] { i_prefix, timeLineInfo.getId(), timeLineInfo.getTimeLineType().getIndex() + "", timeLineInfo.getCuid() });
		// Zero rows updated means no such entry yet, so the same values are inserted as a new row.
		if (row <= 0) {
			contentResolver.insert(TimeLineProvider.CONTENT_URI, values);
		}
	}

	/**
	 * Counts a whole conversation with one peer by fetching only the ID column and reading the
	 * cursor's row count; returns 0 if the provider gives no cursor.
	 */
	public static int count(String uid, String cuid) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		int counter = 0;
		Cursor cursor = contentResolver.query(TimeLineProvider.CONTENT_URI, //
				new String[] { Table.ID }, //
				Table.UID + " =?  and " + Table.CUID + " =? ", //
				new String[] { uid + "", cuid }, null);
		if (cursor != null) {
			counter = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return counter;
	}

	/**
	 * Only rows still in SENDING are changed, so an entry already marked successful is not turned
	 * to failed by a late failure report.
	 */
	public static void updateSendStateFailed(String serialNumber, String currentUserPhone) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.STATE, State.SEND_FAILED.getIndex() + "");
		contentResolver.update(TimeLineProvider.CONTENT_URI, //
				values, Table.SERIAL_NUMBER + " =? and  " + Table.CUID + " =?  and " + Table.STATE + " =? ", //
				new String[] { serialNumber, currentUserPhone, State.SENDING.getIndex() + "" });
	}

	/**
	 * Unlike the failed case, this applies whatever the current state is.
	 */
	public static void updateSendStateSuccessed(String serialNumber, String currentUserPhone) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.STATE, State.SEND_SUCCESSED.getIndex() + "");
		contentResolver.update(TimeLineProvider.CONTENT_URI, //
				values, Table.SERIAL_NUMBER + " =? and  " + Table.CUID + " =?", //
				new String[] { serialNumber, currentUserPhone });
	}

	/**
	 * Sets any state on every row of this account with the serial number, with no check on the
	 * current state.
	 */
	public static void updateSendState(State state, String serialNumber, String currentUserPhone) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.STATE, state.getIndex() + "");
		contentResolver.update(TimeLineProvider.CONTENT_URI, //
				values, Table.SERIAL_NUMBER + " =? and  " + Table.CUID + " =? ", //
				new String[] { serialNumber, currentUserPhone });
	}

	/**
	 * The STATE <? condition changes only rows whose stored state compares below the new state's
	 * index; a null prefix is sent as an empty string.
	 */
	public static void updateState(TimeLineInfo timeLineInfo) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.STATE, timeLineInfo.getState().getIndex() + "");
		contentResolver.update(TimeLineProvider.CONTENT_URI, //
				values, Table.ID_PREFIX + " =? and " + Table.ID + " =? and " + Table.UID + " =?  and " + Table.TIME_LINE_TYPE + " =? and " + Table.CUID
						+ " =? and " + Table.STATE + " <? ", //
				new String[] { StringUtils.isEmpty(timeLineInfo.getId_prefix()) ? "" : timeLineInfo.getId_prefix(), timeLineInfo.getId(),
						timeLineInfo.getFrid(), timeLineInfo.getTimeLineType().getIndex() + "", timeLineInfo.getCuid(), timeLineInfo.getState().getIndex() + "" });
	}

	/**
	 * Removes every row of this account that has the entry id, whatever its type or peer.
	 */
	public static void delete(String id, String curentUserPhone) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(TimeLineProvider.CONTENT_URI, //
				Table.ID + " =? and  " + Table.CUID + " =? ", //
				new String[] { id, curentUserPhone });
	}

	/**
	 * Clears the whole conversation with one peer for this account.
	 */
	public static void deleteAll(String uid, String currentUserPhone) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(TimeLineProvider.CONTENT_URI, //
				Table.UID + " =?  and " + Table.CUID + " =? ", //
				new String[] { uid, currentUserPhone });
	}

	/**
	 * Marks one entry read; null or empty prefix, id and account are each sent as empty strings.
	 */
	public static void updateReaded(TimeLineInfo timeLineInfo) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.READ, Read.AL_READ.ordinal() + "");
		contentResolver.update(TimeLineProvider.CONTENT_URI, //
				values, Table.ID_PREFIX + " =? and " + Table.ID + " =?  and  " + Table.CUID + " =? ", //
				new String[] { StringUtils.isEmpty(timeLineInfo.getId_prefix()) ? "" : timeLineInfo.getId_prefix(),
						StringUtils.isEmpty(timeLineInfo.getId()) ? "" : timeLineInfo.getId(),
						StringUtils.isEmpty(timeLineInfo.getCuid()) ? "" : timeLineInfo.getCuid() });
	}

	/**
	 * Marks every entry of the conversation with one peer read in a single update.
	 */
	public static void updateReaded(String uid, String cuid) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.READ, Read.AL_READ.ordinal() + "");
		contentResolver.update(TimeLineProvider.CONTENT_URI, //
				values, Table.UID + " =?  and " + Table.CUID + " =? ", //
				new String[] { uid + "", cuid + "" });
	}

	/**
	 * Issues one separate update per entry, keyed also on peer and type; an empty list makes no
	 * call.
	 */
	public static void updateReaded(List<TimeLineInfo> updateDetailInfos) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		for (TimeLineInfo timeLineInfo : updateDetailInfos) {
			ContentValues values = new ContentValues();
			values.put(Table.READ, Read.AL_READ.ordinal() + "");
			contentResolver.update(TimeLineProvider.CONTENT_URI, //
					values, Table.ID_PREFIX + " =? and " + Table.ID + " =? and " + Table.UID + " =?  and " + Table.TIME_LINE_TYPE + "  =? and " + Table.CUID + " =? ", //
					new String[] { StringUtils.isEmpty(timeLineInfo.getId_prefix()) ? "" : timeLineInfo.getId_prefix(), timeLineInfo.getId(), timeLineInfo.getFrid() + "",
							timeLineInfo.getTimeLineType().getIndex() + "", timeLineInfo.getCuid() + "" });
		}

	}

	/**
	 * Returns the whole conversation oldest first: rows are fetched newest first by local time,
	 * then the list is reversed.
	 */
	public static List<TimeLineInfo> queryAll(String uid, String cuid) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		List<TimeLineInfo> results = new ArrayList<TimeLineInfo>();
		Cursor cursor = contentResolver.query(TimeLineProvider.CONTENT_URI, Table.COLUMNS, //
				Table.UID + "=?  and  " + Table.CUID + " =? ", //
				new String[] { uid, cuid }, Table.LOCAL_TIME + "  COLLATE LOCALIZED DESC ");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				results.add(cursorTimeLineInfo(context, cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		Collections.reverse(results);// 将其翻转下 正序
		return results;
	}

	/**
	 * Direction for paging in queryAll relative to a reference entry's local time.
	 */
	public enum Than {
		SMALLER, GREATER
	};

	/**
	 * Pages one conversation; with no reference entry it returns the newest limit rows, otherwise
	 * up to limit rows on one side of the reference time, with the reference entry itself left out
	 * by id.
	 */
	public static List<TimeLineInfo> queryAll(String uid, String cuid, TimeLineInfo lastInfo, int limit, Than than) {
		Context context = WeiMiApplication.getApplication();
		List<TimeLineInfo> results = new ArrayList<TimeLineInfo>();
		// Default SMALLER: with limit 20 and reference time T, rows at or before T are fetched
		// nearest-to-T first, then reversed to oldest first.
		String symbol = " <=? ";
		String order = "  COLLATE LOCALIZED DESC";
		// GREATER flips both the comparison and the order, so rows at or after T come oldest first
		// and need no reversing.
		if (than.ordinal() == Than.GREATER.ordinal()) {
			symbol = " >=? ";
			order = "  COLLATE LOCALIZED ASC";
		}
		Cursor cursor = null;
		// A null uid leaves the cursor null, so the result is an empty list.
		if (uid != null) {
			if (lastInfo == null) {
				cursor = context.getContentResolver().query(TimeLineProvider.CONTENT_URI, Table.COLUMNS, //
						Table.UID + "=?  and  " + Table.CUID + " =? ", //
						new String[] { uid + "", cuid }, Table.LOCAL_TIME + " COLLATE LOCALIZED DESC" + "  " + (" limit " + limit));
			} else {
				// The row limit is appended to the sort-order text.
				cursor = context.getContentResolver().query(TimeLineProvider.CONTENT_URI, Table.COLUMNS, //
						Table.UID + "=?  and  " + Table.CUID + " =? and " + Table.ID + " <>? and " + Table.LOCAL_TIME + symbol, //
						new String[] { uid + "", cuid, lastInfo.getId(), lastInfo.getLocalTime() + "" }, Table.LOCAL_TIME + order + " "
								+ (" limit " + limit));
			}
		}
		if (cursor != null && cursor.moveToFirst()) {
			do {
				results.add(cursorTimeLineInfo(context, cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		// A newest-first result is reversed to oldest first, like the unpaged query.
		if (lastInfo == null || than.ordinal() != Than.GREATER.ordinal()) {
			Collections.reverse(results);// 将其翻转 正序
		}
		return results;
	}

	/**
	 * Maps the cursor's current row; the cursor must be positioned on a row and hold every COLUMNS
	 * entry, since each value is fetched by column name.
	 */
	public static TimeLineInfo cursorTimeLineInfo(Context context, Cursor cursor) {
		TimeLineInfo timeLineInfo = new TimeLineInfo();
		timeLineInfo.setId_prefix(cursor.getString(cursor.getColumnIndex(Table.ID_PREFIX)));
		timeLineInfo.setId(cursor.getString(cursor.getColumnIndex(Table.ID)));
		timeLineInfo.setServerTime(cursor.getString(cursor.getColumnIndex(Table.SERVER_TIME)));
		timeLineInfo.setLocalTime(cursor.getString(cursor.getColumnIndex(Table.LOCAL_TIME)));
		timeLineInfo.setCuid(cursor.getString(cursor.getColumnIndex(Table.CUID)));
		timeLineInfo.setFrid(cursor.getString(cursor.getColumnIndex(Table.UID)));
		timeLineInfo.setNickName(cursor.getString(cursor.getColumnIndex(Table.NICK_NAME)));
		// A row whose type text is null or not digits makes Integer.valueOf throw
		// NumberFormatException; the same holds for READ, STATE and BODY_TYPE below.
		timeLineInfo.setTimeLineType(TimeLineType.get(Integer.valueOf(cursor.getString(cursor.getColumnIndex(Table.TIME_LINE_TYPE)))));
		timeLineInfo.setBody(cursor.getString(cursor.getColumnIndex(Table.BODY)));
		timeLineInfo.setObjId(cursor.getString(cursor.getColumnIndex(Table.OBJ_ID)));
		timeLineInfo.setSerialNumber(cursor.getString(cursor.getColumnIndex(Table.SERIAL_NUMBER)));
		timeLineInfo.setObj(cursor.getString(cursor.getColumnIndex(Table.OBJ)));
		timeLineInfo.setSize(cursor.getString(cursor.getColumnIndex(Table.SIZE)));

		timeLineInfo.setRead(Read.get(Integer.valueOf(cursor.getString(cursor.getColumnIndex(Table.READ)))));

		// Boolean.valueOf gives false for anything but "true" in any case, including null.
		timeLineInfo.setSend(Boolean.valueOf(cursor.getString(cursor.getColumnIndex(Table.LOCAL))));
		timeLineInfo.setState(State.get(Integer.valueOf(cursor.getString(cursor.getColumnIndex(Table.STATE)))));
		timeLineInfo.setBodyType((BodyType.get(Integer.valueOf(cursor.getString(cursor.getColumnIndex(Table.BODY_TYPE))))));
		timeLineInfo.setLatitude(cursor.getString(cursor.getColumnIndex(Table.LATITUDE)));
		timeLineInfo.setLongitude(cursor.getString(cursor.getColumnIndex(Table.LONGITUDE)));

		// SMS entries get a display label from resources; other types leave the field unset.
		if (timeLineInfo.getTimeLineType().getIndex() == TimeLineType.SMS.getIndex()) {
			timeLineInfo.setMsgSendType(context.getString(R.string.sms_txt));
		}

		// Every entry gets the default avatar, replaced by the fixed-phone one when the peer id
		// passes the fixed-phone check.
		timeLineInfo.setAvatarRes(R.drawable.ic_default_photo);
		if (RegExpValidator.isFixedPhone(timeLineInfo.getFrid())) {// 固定电话
			timeLineInfo.setAvatarRes(R.drawable.ic_default_photo_fixedphone);
		}

		return timeLineInfo;
	}
}
