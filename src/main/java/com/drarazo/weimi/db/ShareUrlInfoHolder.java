/*
 * Stores share URLs keyed by an id and a type code, and reaches the table only through the
 * provider URI, whose provider opens ShareUrlInfoDB. creater builds the schema. query reads one
 * row and maps it with cursorActionTmptInfo. saveOrUpdate writes through getContentValues, which
 * fills the same three columns that the reader expects.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.share.ShareUrlInfo;

public class ShareUrlInfoHolder {
	public interface Table {
		String TABLE_NAME = "share_url_tb";

		String ID = "_url_id";
		String URL = "_url_url";
		String TYPE = "_url_type";

		String[] CLOUMNS = new String[] { ID, URL, TYPE };
	}

	public static void creater(SQLiteDatabase db) {
		// Besides the three named columns, the table has its own autoincrement _id and no unique
		// constraint, so the schema itself allows several rows with one id and type pair.
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.ID + " varchar(50) , ");
		createSQL.append(Table.URL + " varchar(50),");
		createSQL.append(Table.TYPE + " varchar(10)");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	public static ShareUrlInfo query(String id, ShareUrlInfo.ShareUrlType type) {
		ShareUrlInfo ext = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		// Only the first matching row is read; null is returned when no row matches or the
		// resolver returns no cursor.
		Cursor cursor = contentResolver.query(ShareUrlInfoProvider.CONTENT_URI, Table.CLOUMNS, Table.ID + "=? AND "
				+ Table.TYPE + "=? ", new String[] { id + "", type.getIndex() + "" }, null);
		if (cursor != null && cursor.moveToFirst())
			ext = cursorActionTmptInfo(cursor);
		if (cursor != null)
			cursor.close();
		return ext;
	}

	public static ShareUrlInfo cursorActionTmptInfo(Cursor cursor) {
		ShareUrlInfo ext = new ShareUrlInfo();
		ext.setId(cursor.getString(cursor.getColumnIndex(Table.ID)));
		ext.setUrl(cursor.getString(cursor.getColumnIndex(Table.URL)));
		ext.setType(ShareUrlInfo.ShareUrlType.valueBy(cursor.getInt(cursor.getColumnIndex(Table.TYPE))));
		return ext;
	}

	private static ContentValues getContentValues(ShareUrlInfo ext) {
		ContentValues values = new ContentValues();
		values.put(Table.ID, ext.getId());
		values.put(Table.URL, ext.getUrl());
		values.put(Table.TYPE, ext.getType().getIndex());
		return values;
	}

	public static ShareUrlInfo saveOrUpdate(ShareUrlInfo ext) {
		ShareUrlInfo rst = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = getContentValues(ext);
		// Rows matching the id and type are updated first, and an insert happens only when no row
		// changed, so repeated saves of one pair reuse the existing row.
		int result = contentResolver.update(ShareUrlInfoProvider.CONTENT_URI, values, Table.ID + "=? AND "
				+ Table.TYPE + "=? ", new String[] { ext.getId() + "", ext.getType().getIndex() + "" });
		if (result <= 0) {
			contentResolver.insert(ShareUrlInfoProvider.CONTENT_URI, values);
		}
		return rst;
	}

}
