/*
 * Records friend-request targets by request type and cuid in friends_req_tab, reached through
 * FriendReqProvider's URI via the application ContentResolver. A lazily created singleton offers
 * saveOrUpdate, which updates a matching (object, type, cuid) row or inserts one, and queryAll,
 * which returns the object ids stored for a type and cuid. creater builds the table when an open
 * helper calls it.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;

import java.util.HashSet;
import java.util.Set;

public class FriendReqHolder {

	/**
	 * The constant's name() string is what the TYPE column stores and what queries match on.
	 */
	public static enum FriendReqType {
		LHID, NUMBER
	}

	private static FriendReqHolder instance;

	public interface Table {
		String TABLE_NAME = "friends_req_tab";
		String _ID = "_id";
		String TYPE = "i_type";
		String OBJ = "i_obj";
		String CUID = "i_cuid";
		/**
		 * Only OBJ and CUID are read back. TYPE and _ID are used in selections, not projections.
		 */
		String[] CLOUMNS = new String[] { OBJ, CUID };
	}

	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.OBJ + " varchar(20) , ");
		createSQL.append(Table.TYPE + " varchar(2) , ");
		createSQL.append(Table.CUID + " varchar(20) ");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	private FriendReqHolder() {

	}

	public static FriendReqHolder getInstance() {
		if (instance == null) {
			instance = new FriendReqHolder();
		}
		return instance;
	}

	/**
	 * Returns an empty set when nothing matches, and duplicate OBJ values collapse into one entry.
	 * Because cuid + "" turns null into "null", a null cuid matches rows whose cuid is the text
	 * "null".
	 */
	public synchronized Set<String> queryAll(FriendReqType reqType, String cuid) {
		Set<String> phoneNumbers = new HashSet<String>();
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(FriendReqProvider.CONTENT_URI, FriendReqHolder.Table.CLOUMNS, Table.TYPE + "=? AND "
				+ Table.CUID + "=? ", new String[] { reqType.name(), cuid + "" }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					phoneNumbers.add(cursor.getString(cursor.getColumnIndex(Table.OBJ)));
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return phoneNumbers;
	}

	/**
	 * Updates first and inserts only if no row changed. For example, the first call with (NUMBER,
	 * "a", "c") updates 0 rows and inserts, and a repeat call updates that 1 row instead.
	 */
	public void saveOrUpdate(FriendReqType type, final String objId, final String cuid) {
		ContentValues values = new ContentValues();
		values.put(FriendReqHolder.Table.TYPE, type.name());
		values.put(FriendReqHolder.Table.OBJ, objId);
		values.put(FriendReqHolder.Table.CUID, cuid);
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		int row = contentResolver.update(FriendReqProvider.CONTENT_URI, values, Table.OBJ + "=? AND "+Table.TYPE+"=? AND " + Table.CUID + "=? ",
				new String[] { objId, type.name(), cuid });
		if (row <= 0) {
			contentResolver.insert(FriendReqProvider.CONTENT_URI, values);
		}
	}
}
