/*
 * Opens the schedule-count database and builds its table through ScheduleCountHolder.creater.
 * onUpgrade drops the table and recreates it, which discards all stored counts.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScheduleCountDB extends SQLiteOpenHelper {

	interface DB {
		public final static String NAME = "weimi_shedule_count.db";
		public final static int VERSION = 1;
	}

	public ScheduleCountDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ScheduleCountHolder.creater(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table name is written out here, so it must stay the same as the one
		// ScheduleCountHolder creates for the drop to take effect.
		db.execSQL("DROP TABLE IF EXISTS sptas_shedule_count_tb");
		onCreate(db);

	}

}
