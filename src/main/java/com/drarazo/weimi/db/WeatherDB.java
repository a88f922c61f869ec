/*
 * Opens the weimi_weather.db SQLite file for WeatherProvider and creates weather_tb through
 * WeatherHolder.creater. When the version is raised, the table is dropped and recreated, so cached
 * weather rows are discarded.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WeatherDB extends SQLiteOpenHelper {

	interface DB {
		public static final String NAME = "weimi_weather.db";
		public static final int VERSION = 2;
	}

	public WeatherDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		WeatherHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + WeatherHolder.Table.TABLE_NAME);
		onCreate(db);
	}
}
