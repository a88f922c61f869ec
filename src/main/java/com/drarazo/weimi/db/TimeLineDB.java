/*
 * Opens the timeline SQLite file and builds its schema through TimeLineHolder.creater; an upgrade
 * drops the table named sptas_chat_tb and then reruns onCreate.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TimeLineDB extends SQLiteOpenHelper {

	interface DB {
		String NAME = "sptas_time_line.db";
		int VERSION = 2;
	}

	public TimeLineDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TimeLineHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS sptas_chat_tb");
		onCreate(db);
	}

}
