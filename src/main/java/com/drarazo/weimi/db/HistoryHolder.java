/*
 * Keeps one conversation-list row per friend and current user in laucher_info_tab, reading and
 * writing it through HistoryProvider's content URI. saveOrUpdate replaces the row for a
 * friend/user pair, update and updateReaded change its read flag and broadcast when a row was hit,
 * counterNew counts unread rows, and cursorHistoryInfo turns a query row back into a MessageInfo.
 * createLaucherInfo builds a fresh entry with a display name and saves it through saveOrUpdate.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.msg.v2.MessageInfo;
import com.drarazo.weimi.msg.v2.MutilFlag;
import com.calrelor.sptas.R;

import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public class HistoryHolder {
	static final String TAG = HistoryHolder.class.getName();

	public static interface Table {
		static final String TABLE_NAME = "laucher_info_tab";
		static final String ID = "info_id";
		static final String LH_ID = "lh_id";
		static final String OBJ_ID = "info_obj_id";
		static final String FRID = "frind_id";
		static final String NICK_NAME = "info_nick_name";
		static final String READ = "info_read";
		static final String LAST_MSG = "info_last_msg";
		static final String TIME = "info_time";
		static final String NEW_COUNTER = "new_counter";
		static final String CUID = "cur_phone";
		static final String MUTIL_FLAG = "mutil_flag";
		static final String[] CLOUMNS = { ID, OBJ_ID, MUTIL_FLAG, FRID, LH_ID,NICK_NAME,
				READ, LAST_MSG, TIME, NEW_COUNTER, CUID };
	}

	/**
	 * READ is a varchar column, so SQLite's text affinity stores the integer 0 or 1 written below
	 * as the text '0' or '1', which is what counterNew matches on.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.ID + " varchar(50) , ");
		createSQL.append(Table.LH_ID + " varchar(20) , ");
		createSQL.append(Table.FRID + " varchar(50) , ");
		createSQL.append(Table.OBJ_ID + " varchar(50) , ");
		createSQL.append(Table.NICK_NAME + " varchar(30), ");
		createSQL.append(Table.READ + " varchar(2),");
		createSQL.append(Table.TIME + " varchar(20),");
		createSQL.append(Table.LAST_MSG + " TEXT,");
		createSQL.append(Table.NEW_COUNTER + " INTEGER,");
		// MUTIL_FLAG holds a MutilFlag ordinal and falls back to '0' when an insert leaves it out.
		createSQL.append(Table.MUTIL_FLAG + " varchar(2) DEFAULT '0', ");
		createSQL.append(Table.CUID + " varchar(20)");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	/**
	 * Sets the read flag to 1 or 0 on the row for this friend and user, also writing FRID back
	 * with the same value it was matched on.
	 */
	public static void update(String uid, boolean readed, String cuid) {
		final Context context = WeiMiApplication.getApplication();
		ContentValues values = new ContentValues();
		values.put(Table.READ, readed ? 1 : 0);
		values.put(Table.FRID, uid);
		int num = context.getContentResolver().update(HistoryProvider.CONTENT_URI, values, Table.FRID+"=? and "+Table.CUID+"=? ", new String[]{uid,cuid});
		WeiMiLog.d(TAG, num + " updated!");
		// The broadcast goes out only when at least one row changed, so a friend with no history
		// row triggers nothing.
		if (0 < num) {
			sendChangedBroadCast(context, uid);
		}

	}

	// Sends the "new message in process" broadcast for the given number
	private static void sendChangedBroadCast(final Context context,
			String number) {
		Intent messageIntent = new Intent();
		messageIntent
				.setAction("com.valnotor.weidh.new.message.in.process");
		Bundle bd = new Bundle();
		bd.putString("number", number);
		bd.putBoolean("send", true);
		bd.putBoolean("addFriendsOption", false);
		messageIntent.putExtras(bd);
		context.sendBroadcast(messageIntent);
	}

	/**
	 * Same as update but writes only the read flag.
	 */
	public static void updateReaded(String frid, String cuid,  boolean readed) {
		final Context context = WeiMiApplication.getApplication();
		ContentValues values = new ContentValues();
		values.put(Table.READ, readed ? 1 : 0);
		int num = context.getContentResolver().update(HistoryProvider.CONTENT_URI, values, Table.FRID+"=? and "+Table.CUID+"=? ", new String[]{frid,cuid});
		WeiMiLog.d(TAG, num + " updated!");
		if (0 < num) {
			sendChangedBroadCast(context, frid);
		}
	}

	/**
	 * Works as an upsert keyed on friend id and current user: any existing row for the pair is
	 * deleted, then one row is inserted with every column. The delete and insert are separate
	 * provider calls, not one transaction.
	 */
	public static void saveOrUpdate(final MessageInfo histroyInfo) {
		final Context context = WeiMiApplication.getApplication();
		final ContentResolver cr = context.getContentResolver();
		final ContentValues values = new ContentValues();
		values.put(Table.ID, histroyInfo.getId());
		values.put(Table.OBJ_ID, histroyInfo.getObjId());
		values.put(Table.LH_ID, histroyInfo.getLh_id());
		values.put(Table.FRID, histroyInfo.getFrid());
		values.put(Table.NICK_NAME, histroyInfo.getNickName());
		values.put(Table.READ, histroyInfo.isRead() ? 1 : 0);
		values.put(Table.LAST_MSG, histroyInfo.getLastMsg());
		values.put(Table.TIME, histroyInfo.getTime());
		values.put(Table.CUID, histroyInfo.getCuid());
		values.put(Table.MUTIL_FLAG, histroyInfo.getMutilFlag().ordinal());
		values.put(Table.NEW_COUNTER, histroyInfo.getNewCount());
		cr.delete(
				HistoryProvider.CONTENT_URI,
				Table.FRID + "=? and " + Table.CUID + "=? ",
				new String[] { histroyInfo.getFrid(),
						histroyInfo.getCuid() });
		cr.insert(HistoryProvider.CONTENT_URI, values);

	}

	// 删除记录
	public static void delete(final String frid,final String cuid) {
		WeiMiApplication.getApplication()
				.getContentResolver()
				.delete(HistoryProvider.CONTENT_URI,
						Table.CUID + " =? and " + Table.FRID + " =? ",
						new String[] { cuid, frid });
		TimeLineHolder.deleteAll(frid, cuid);
	}

	// 计算新消息时
	public static int counterNew(final String cuid) {
		int counter = 0;
		final Context context = WeiMiApplication.getApplication();
		final ContentResolver cr = context.getContentResolver();
		// Counts rows whose read flag is '0' for this user, so the result is a number of
		// conversations, not of messages; a null cursor gives 0.
		final Cursor cursor = cr.query(HistoryProvider.CONTENT_URI,
				new String[] { Table.ID }, Table.READ + "=? and "
						+ Table.CUID + "=? ", new String[] { "0", cuid }, null);
		if (cursor != null) {
			counter = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return counter;
	}

	/**
	 * Matches on the ID column, not the friend id, and only reports whether any row exists; the
	 * descending time order does not change the result.
	 */
	public static boolean hasInWeimi(String id, final String cuid) {
		boolean has = false;
		final Context context = WeiMiApplication.getApplication();
		final ContentResolver cr = context.getContentResolver();
		final Cursor cursor = cr
				.query(HistoryProvider.CONTENT_URI,
						Table.CLOUMNS,
						Table.CUID + "=? and " + Table.ID + " =? ",
						new String[] { cuid, id }, Table.TIME + " desc ");
		if (cursor != null && cursor.moveToFirst()) {
			has = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return has;
	}

	/**
	 * Reads the cursor's current row, so the caller must already have moved the cursor onto a row
	 * and queried with the columns used here, such as CLOUMNS.
	 */
	public static MessageInfo cursorHistoryInfo(Cursor cursor) {
		MessageInfo histroyInfo = new MessageInfo();
		histroyInfo.setId(cursor.getString(cursor.getColumnIndex(Table.ID)));
		histroyInfo.setObjId(cursor.getString(cursor.getColumnIndex(Table.OBJ_ID)));
		histroyInfo.setFrid(cursor.getString(cursor.getColumnIndex(Table.FRID)));
		histroyInfo.setLh_id(cursor.getString(cursor.getColumnIndex(Table.LH_ID)));
		int mjOrder = cursor.getInt(cursor.getColumnIndex(Table.MUTIL_FLAG));
		// Only the MUTIL ordinal maps back to MUTIL; any other stored value becomes SIGNL.
		if(mjOrder == MutilFlag.MUTIL.ordinal()) {
			histroyInfo.setMutilFlag(MutilFlag.MUTIL);
		} else {
			histroyInfo.setMutilFlag(MutilFlag.SIGNL);
		}
		histroyInfo.setRead(cursor.getInt(cursor.getColumnIndex(Table.READ)) == 1);
		histroyInfo.setNickName(cursor.getString(cursor.getColumnIndex(Table.NICK_NAME)));
        // TIME is stored as text and parsed back to a long, so a null or non-numeric value throws
        // here.
        histroyInfo.setTime(Long.parseLong(cursor.getString(cursor
				.getColumnIndex(Table.TIME))));
		histroyInfo.setLastMsg(cursor
						.getString(cursor.getColumnIndex(Table.LAST_MSG)));
		histroyInfo.setNewCount(cursor.getInt(cursor
				.getColumnIndex(Table.NEW_COUNTER)));
		histroyInfo.setType(PersonManager.IPerson.DataType.NEWS);
		histroyInfo.setCuid(cursor.getString(cursor.getColumnIndex(Table.CUID)));
		// Every entry gets the default photo, switched to the fixed-phone photo when
		// RegExpValidator.isFixedPhone accepts the friend id.
		histroyInfo.setAvatarRes(R.drawable.ic_default_photo);
		if (RegExpValidator.isFixedPhone(histroyInfo.getFrid()))
			histroyInfo.setAvatarRes(R.drawable.ic_default_photo_fixedphone);
		return histroyInfo;
	}

	/**
	 * Creates an entry for frid owned by the current user, with the current millisecond time as
	 * its ID, an empty object id and a zero counter, replacing any entry that user already has for
	 * that friend.
	 */
	public static void createLaucherInfo(String frid, boolean read) {
		MessageInfo reqInfo = new MessageInfo();
		String currentUserPhone = WeiMiApplication.getCurrentUserInfo()
				.getId();
		reqInfo.setId(System.currentTimeMillis() + "");
		reqInfo.setObjId("");
		reqInfo.setFrid(frid);
		reqInfo.setRead(read);
		reqInfo.setNickName(ContactInfoHolder.getDisplayName(reqInfo.getFrid(),
				currentUserPhone));
		// The fixed-phone lookup is used only when the number, after PhoneHolder.getPhone, is a
		// fixed phone and the contact name is empty or just repeats the friend id.
		if (RegExpValidator.isFixedPhone(PhoneHolder.getPhone(frid))
				&& (StringUtils.isEmpty(reqInfo.getNickName()) || reqInfo
						.getFrid().equals(reqInfo.getNickName()))) {
			reqInfo.setNickName(FixedPhoneHolder.query(PhoneHolder
					.getPhone(frid)));
		}
		reqInfo.setTime(System.currentTimeMillis());
		reqInfo.setCuid(WeiMiApplication.getCurrentUserInfo().getId());
		reqInfo.setNewCount(0);
		HistoryHolder.saveOrUpdate(reqInfo);
	}

}
