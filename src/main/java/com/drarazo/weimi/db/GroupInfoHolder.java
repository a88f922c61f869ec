/*
 * Stores each chat group's member list, per signed-in user, in one SQLite table and reads it back
 * in several shapes. Reads go through the ContentResolver at GroupInfoProvider.CONTENT_URI,
 * filtered on group id and current-user id, while saveOrUpdate writes straight to a
 * GroupInfoDBHelper database. GroupInfoProvider implements the Table interface, so the schema
 * built by creater and the queries here share the same column names.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.debug.WeiMiLog;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.PhoneHolder;

public class GroupInfoHolder {
	/**
	 * Column names for group_info_tab; CLOUMNS lists the six data columns but not the _id key that
	 * creater adds.
	 */
	public static interface Table {
		static final String TABLE_NAME = "group_info_tab";
		static final String G_ID = "_group_id";
		static final String LH_ID = "_info_lh_id";
		static final String FRDUID = "_friend_id";
		static final String NUMBER = "_info_number";
		static final String NAME = "i_nfo_name";
		static final String CUID = "_curent_uid";
		static final String[] CLOUMNS = { G_ID, LH_ID, FRDUID, NUMBER, NAME,
				CUID };
	}

	/**
	 * IF NOT EXISTS makes a second call on an existing database do nothing; every data column is
	 * varchar, so ids and numbers are kept as strings.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.G_ID + " varchar(20) , ");
		createSQL.append(Table.FRDUID + " varchar(50) , ");
		createSQL.append(Table.LH_ID + " varchar(20) , ");
		createSQL.append(Table.NUMBER + " varchar(20),");
		createSQL.append(Table.NAME + " varchar(50),");
		createSQL.append(Table.CUID + " varchar(20)");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	/**
	 * Joins the NAME values of one group for one user with commas and no trailing separator, e.g.
	 * rows Ann and Bo give "Ann,Bo"; no rows or a null cursor give an empty string.
	 */
	public static String queryNames(String gid, String cuid) {
		StringBuilder names = new StringBuilder();
		final Context context = WeiMiApplication.getApplication();
		final ContentResolver cr = context.getContentResolver();
		final Cursor cursor = cr.query(GroupInfoProvider.CONTENT_URI,
				new String[] { Table.NAME }, Table.G_ID + "=? and "
						+ Table.CUID + "=? ", new String[] { gid, cuid }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int i = 0;
			do {
				if (i > 0)
					names.append(",");
				names.append(cursor.getString(cursor.getColumnIndex(Table.NAME)));
				i++;
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return names.toString();
	}

	/**
	 * Unlike queryNames, appends a comma after every friend id, so ids u1 and u2 give "u1,u2," and
	 * callers must allow for the trailing comma; no rows give an empty string.
	 */
	public static String queryUids(String gid, String cuid) {
		StringBuilder uids = new StringBuilder();
		final Context context = WeiMiApplication.getApplication();
		final ContentResolver cr = context.getContentResolver();
		final Cursor cursor = cr.query(GroupInfoProvider.CONTENT_URI,
				new String[] { Table.FRDUID }, Table.G_ID + "=? and "
						+ Table.CUID + "=? ", new String[] { gid, cuid }, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				uids.append(cursor.getString(cursor
						.getColumnIndex(Table.FRDUID)));
				uids.append(",");
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return uids.toString();
	}
	
	/**
	 * Same filter as queryUids but returns the friend ids as a list, empty when nothing matches.
	 */
	public static ArrayList<String> queryUidList(String gid, String cuid) {
		ArrayList<String> uids = new ArrayList<String>();
		final Context context = WeiMiApplication.getApplication();
		final ContentResolver cr = context.getContentResolver();
		final Cursor cursor = cr.query(GroupInfoProvider.CONTENT_URI,
				new String[] { Table.FRDUID }, Table.G_ID + "=? and "
						+ Table.CUID + "=? ", new String[] { gid, cuid }, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				uids.add(cursor.getString(cursor
						.getColumnIndex(Table.FRDUID)));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return uids;
	}
	
	/**
	 * Each stored number is passed through PhoneHolder.getPhone before it is added, so the list
	 * holds the converted form rather than the raw column value.
	 */
	public static ArrayList<String> queryPhoneList(String gid, String cuid) {
		ArrayList<String> phones = new ArrayList<String>();
		final Context context = WeiMiApplication.getApplication();
		final ContentResolver cr = context.getContentResolver();
		final Cursor cursor = cr.query(GroupInfoProvider.CONTENT_URI,
				new String[] { Table.NUMBER }, Table.G_ID + "=? and "
						+ Table.CUID + "=? ", new String[] { gid, cuid }, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String temp = cursor.getString(cursor.getColumnIndex(Table.NUMBER));
				phones.add(PhoneHolder.getPhone(temp));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return phones;
	}

	/**
	 * Builds one PersonInfo per row from the friend id, LH_ID, name and number; the group id and
	 * user id columns are fetched but not copied into the result.
	 */
	public static ArrayList<PersonInfo> queryMember(String gid, String cuid) {
		ArrayList<PersonInfo> members = new ArrayList<PersonInfo>();
		final Context context = WeiMiApplication.getApplication();
		final ContentResolver cr = context.getContentResolver();
		final Cursor cursor = cr
				.query(GroupInfoProvider.CONTENT_URI, Table.CLOUMNS,
						Table.G_ID + "=? and " + Table.CUID + "=? ",
						new String[] { gid, cuid }, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				PersonInfo info = new PersonInfo();
				info.setId(cursor.getString(cursor.getColumnIndex(Table.FRDUID)));
				info.setLh_id(cursor.getString(cursor.getColumnIndex(Table.LH_ID)));
				info.setNickName(cursor.getString(cursor.getColumnIndex(Table.NAME)));
				info.setNumber(cursor.getString(cursor.getColumnIndex(Table.NUMBER)));
				members.add(info);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return members;
	}

	/**
	 * Replaces a group's whole member list for one user: old rows are deleted and new ones
	 * inserted inside one transaction, so if an insert throws, endTransaction runs without
	 * setTransactionSuccessful and the delete is rolled back.
	 */
	public static void saveOrUpdate(List<PersonInfo> members, String gid,
			String cuid) {
		WeiMiLog.e("gid_cuid", "[" + gid + "_" + cuid + "]");
		final GroupInfoDBHelper mOpenHelper = new GroupInfoDBHelper(
				WeiMiApplication.getApplication());
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(Table.TABLE_NAME, Table.G_ID + "=? and  "+ Table.CUID + "=? ", new String[] { gid + "",cuid });

			for (PersonInfo info : members) {

				// Members flagged by isSelector are not inserted, so after the delete above they
				// drop out of the stored list.
				if (info.isSelector()) {
				} else {
					final ContentValues values = new ContentValues();
					values.put(Table.G_ID, gid);
					values.put(Table.FRDUID, info.getId());
					values.put(Table.NUMBER, info.getNumber());
					values.put(Table.NAME, info.getNickName());
					values.put(Table.LH_ID, info.getLh_id());
					values.put(Table.CUID, cuid);
					db.insert(Table.TABLE_NAME, null, values);
				}

			}
			db.setTransactionSuccessful();
		} finally {
			// The database is closed after each call, so every saveOrUpdate opens its own helper
			// and connection.
			db.endTransaction();
			db.close();
		}
	}

}
