/*
 * Caches weather results (BaiDuWthRstInfo) as JSON text in weather_tb, keyed by a cuid string and
 * reached through WeatherProvider's content URI. saveOrUpdate serialises a result and updates the
 * row for that cuid, inserting only when no row matched. query reads the first matching row and
 * rebuilds the object with BuGsonHolder, or returns null when there is none.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.weather.BaiDuWthRstInfo;

import org.bu.android.misc.BuGsonHolder;

public class WeatherHolder {

	private static WeatherHolder instance = null;

	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ");

		createSQL.append(Table.JSON);
		// SQLite does not enforce varchar lengths, so JSON text longer than 30 characters is still
		// stored whole.
		createSQL.append(" varchar(30) , ");

		createSQL.append(Table.CUID);
		createSQL.append(" varchar(30)");

		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	public static WeatherHolder getInstance() {
		if (instance == null) {
			instance = new WeatherHolder();
		}
		return instance;
	}

	private WeatherHolder() {
	}

	public void saveOrUpdate(BaiDuWthRstInfo weatherInfo, String cuid) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();

		ContentValues values = getBaiDuWthRstInfoValues(weatherInfo, cuid);

		int rows = contentResolver.update(WeatherProvider.CONTENT_URI, values,
				Table.CUID + " =? ", new String[] { cuid });
		// For example, the first save for a cuid updates 0 rows and so inserts; later saves for it
		// update the existing row instead.
		if (rows <= 0)
			contentResolver.insert(WeatherProvider.CONTENT_URI, values);
	}

	private ContentValues getBaiDuWthRstInfoValues(
			BaiDuWthRstInfo weatherInfo, String cuid) {
		ContentValues values = new ContentValues();
		values.put(Table.JSON, weatherInfo.getJson().toString());
		values.put(Table.CUID, cuid);
		return values;
	}

	/**
	 * The cursor must already sit on a row. Only the JSON column is read, and the returned object
	 * is the one parsed by BuGsonHolder.
	 */
	public BaiDuWthRstInfo cuserEventInfo(Cursor cursor) {
		final BaiDuWthRstInfo weatherInfo = new BaiDuWthRstInfo();

		final String json = cursor.getString(cursor
				.getColumnIndex(Table.JSON));

		return BuGsonHolder.getObj(json, BaiDuWthRstInfo.class);
	}

	public BaiDuWthRstInfo query(String cuid) {

		BaiDuWthRstInfo weatherInfo = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication()
				.getContentResolver();

		String selection = Table.CUID + " =? ";
		String[] selectionArgs = new String[] { cuid };

		Cursor cursor = contentResolver.query(WeatherProvider.CONTENT_URI,
				Table.COLUMNS, selection, selectionArgs, null);
		// Only the first row matching the cuid is used.
		if (cursor != null && cursor.moveToFirst()) {
			weatherInfo = cuserEventInfo(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return weatherInfo;
	}

	public interface Table {
		final static String TABLE_NAME = "weather_tb";

		static final String CUID = "i_cuid";
		/**
		 * The JSON text lives in a column named i_id.
		 */
		static final String JSON = "i_id";

		final static String[] COLUMNS = new String[] { BaseColumns._ID, JSON,
				CUID };
	}
}
