/*
 * Reads per-user activity timestamps from the assembled-titbits table, which takes its columns
 * from HuaXuDataHolder through the extended Table interface. Both readers open a HuaXuDB database,
 * query one i_cuid's rows newest first by ACTTM, and close the database before returning. Being
 * static synchronized, the two readers never run at the same time.
 */
package com.drarazo.weimi.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;

import org.json.JSONStringer;

public class HuaXuAssembGeneralHolder {
	public static interface Table extends HuaXuDataHolder.Table {
		static final String TABLE_NAME = "sptas_assemble_matter_titbits_tb";
	}

	public static void creater(SQLiteDatabase db) {
		HuaXuDataHolder.creater(db, Table.TABLE_NAME);
	}

	/**
	 * Returns a Bundle whose STM is the newest ACTTM and whose ACTS is a JSON array with one
	 * {ACTID, ACTM, CMTM} object per row, both times copied from ACTTM; with no rows, STM is empty
	 * and ACTS is "[]".
	 */
	public static synchronized Bundle getTimeStamp(String cuid) {
		Bundle data = new Bundle();
		String stm = "";
		final SQLiteDatabase db = new HuaXuDB(WeiMiApplication.getApplication()).getReadableDatabase();
		JSONStringer json = new JSONStringer();
		try {
			json.array();
			try {
				Cursor cursor = db.query(Table.TABLE_NAME, new String[] { "ACTTM", "ACTID", "ACTTM" }, "i_cuid =? ",new String[] { cuid }, null, null, "ACTTM DESC ");
				int i = 0;
				if (cursor != null && cursor.moveToFirst()) {
					do {
						if (i == 0)
							stm = cursor.getString(cursor.getColumnIndex("ACTTM"));
						i++;
						json.object();
						json.key("ACTID").value(cursor.getString(cursor.getColumnIndex("ACTID")));
						json.key("ACTM").value(cursor.getString(cursor.getColumnIndex("ACTTM")));
						json.key("CMTM").value(cursor.getString(cursor.getColumnIndex("ACTTM")));
						json.endObject();
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// Query errors are logged and not rethrown, so the caller still gets a Bundle.
				WeiMiLog.e("SQL:", "", e);
			} finally {
				if (db != null && db.isOpen())
					db.close();
			}
			json.endArray();
		}catch(Exception ex) {}

		data.putString("STM", stm);
		data.putString("ACTS", json.toString());
		return data;
	}

	/**
	 * Returns only the newest ACTTM for the user, or an empty string when no row exists or the
	 * query fails.
	 */
	public static synchronized String getTimestamp(String cuid) {
		String timestamp = "";
		final SQLiteDatabase db = new HuaXuDB(WeiMiApplication.getApplication()).getReadableDatabase();
		try {
			Cursor cursor = db.query(Table.TABLE_NAME, new String[] { "ACTTM" }, "i_cuid =? ",new String[] { cuid }, null, null, "ACTTM DESC ");
			if (cursor != null && cursor.moveToFirst()) {
				timestamp = cursor.getString(cursor.getColumnIndex("ACTTM"));
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			WeiMiLog.e("SQL:", "", e);
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
		return timestamp;
	}
}
