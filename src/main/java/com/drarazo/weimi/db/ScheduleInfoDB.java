/*
 * Opens the schedule database at version 2 and has ScheduleInfoHolder create its table in it. An
 * upgrade drops that table and recreates it empty, so stored schedules are discarded rather than
 * migrated.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScheduleInfoDB extends SQLiteOpenHelper{
	interface DB{
		public static final String NAME = "sptas_shedule.db";
		int VERSION = 2;
	}

	public ScheduleInfoDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ScheduleInfoHolder.creater(db);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ScheduleInfoHolder.Table.TABLE_NAME);
		onCreate(db);
	}
}
