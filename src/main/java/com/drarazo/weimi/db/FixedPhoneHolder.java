/*
 * Stores phone-number-to-nickname pairs in a SQLite table reached through FixedPhoneProvider's
 * content URI, and maps a numeric city code to an area name read from a raw text resource. creater
 * builds the table on a database handed in by an open helper, while saveOrUpdate, queryAll and
 * query go through the application's ContentResolver rather than the database directly. The area
 * map is a static cache that the first getFixedArea call fills and later calls reuse.
 */
package com.drarazo.weimi.db;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.calrelor.sptas.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class FixedPhoneHolder {
	static final String TAG = FixedPhoneHolder.class.getName();
	public interface Table {
		String TABLE_NAME = "sptas_fixed_phone_tb";
		String PHONE = "i_number";
		String NICK_NAME = "i_nickName";
		String[] COLUMNS = new String[] { PHONE, NICK_NAME };
	}

	/**
	 * The phone column has no unique constraint, so one row per number depends on callers going
	 * through saveOrUpdate. IF NOT EXISTS makes a repeated call harmless.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.PHONE + " varchar(20),");
		createSQL.append(Table.NICK_NAME + " varchar(100)");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	public static void saveOrUpdate(final String phone, final String nickName) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(FixedPhoneProvider.CONTENT_URI, FixedPhoneHolder.Table.COLUMNS, FixedPhoneHolder.Table.PHONE
				+ " =?  ", new String[] { phone }, null);
		ContentValues values = new ContentValues();
		values.put(Table.PHONE, phone);
		values.put(Table.NICK_NAME, nickName);
		// Inserts only when the lookup returned a cursor with no rows; any other outcome,
		// including a null cursor, runs the update on every row with this phone.
		if (cursor != null && cursor.getCount() <= 0) {
			contentResolver.insert(FixedPhoneProvider.CONTENT_URI, values);
		} else {
			contentResolver.update(FixedPhoneProvider.CONTENT_URI, values, FixedPhoneHolder.Table.PHONE + " =?  ",
					new String[] { phone });
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Builds a phone-to-nickname map from every row; when two rows share a phone, the later one
	 * read overwrites the earlier.
	 */
	public static Map<String, String> queryAll() {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();

		Map<String, String> results = new HashMap<String, String>();
		Cursor cursor = contentResolver.query(FixedPhoneProvider.CONTENT_URI, FixedPhoneHolder.Table.COLUMNS, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Appending "" turns a null column into the text "null" rather than a null key
					// or value.
					results.put(cursor.getString(cursor.getColumnIndex(Table.PHONE)) + "",
							cursor.getString(cursor.getColumnIndex(Table.NICK_NAME)) + "");
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return results;
	}

	/**
	 * Returns "" when no row matches; when several rows match, the loop leaves the nickname of the
	 * last row read.
	 */
	public static String query(String phone) {
		String nickName = "";
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(FixedPhoneProvider.CONTENT_URI, FixedPhoneHolder.Table.COLUMNS, FixedPhoneHolder.Table.PHONE
				+ " =?  ", new String[] { phone }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					nickName = cursor.getString(cursor.getColumnIndex(Table.NICK_NAME)) + "";
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return nickName;
	}

	/**
	 * Filled once per process by getFixedArea and never cleared.
	 */
	private static Map<Integer, String> cityNo_Areas = new HashMap<Integer, String>();

	@SuppressLint("UseSparseArrays")
	public static String getFixedArea(int cityCode) {
		String rs = "";
		// An empty map is the only sign of "not loaded yet", so a resource that yields no entries
		// is reread on every call.
		if (cityNo_Areas.size() == 0) {
			Context context = WeiMiApplication.getApplication();
			InputStream is = context.getResources().openRawResource(R.raw.cid_fixed);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bufferedReader = new BufferedReader(isr);
			String line = null;
			try {
				// each line is "<city code>_<area name>"
				while ((line = bufferedReader.readLine()) != null) {
					String[] datas = line.split("_");
					// A line such as "12_ X " maps 12 to "X". A non-numeric code throws
					// NumberFormatException, which ends the loop but keeps the entries already
					// read.
					cityNo_Areas.put(Integer.valueOf(datas[0]), datas[1].trim());
				}
			} catch (NumberFormatException e) {
				WeiMiLog.e(TAG, "getFixedArea.NumberFormatException", e);
			} catch (IOException e) {
				WeiMiLog.e(TAG, "getFixedArea.IOException", e);
			} finally {
				try {
					// Closing the outer reader also closes the wrapped reader and resource stream.
					bufferedReader.close();
				} catch (IOException e) {
					WeiMiLog.e(TAG, "getFixedArea.IOException", e);
				}
			}
		}
		// An unknown city code returns "".
		if (cityNo_Areas.get(cityCode) != null) {
			rs = cityNo_Areas.get(cityCode);
		}
		return rs;
	}
}
