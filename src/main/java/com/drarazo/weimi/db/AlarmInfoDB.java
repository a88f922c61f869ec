/*
 * Opens weimi_alarm.db and creates its alarm table through AlarmInfoHolder.creater.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmInfoDB extends SQLiteOpenHelper {
	
	interface DB {

		String NAME = "weimi_alarm.db";
		int VERSION = 3;
	}

	public AlarmInfoDB(final Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		AlarmInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Any version change drops the table and rebuilds it empty, so stored alarms are lost on
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + AlarmInfoHolder.Table.TABLE_NAME);
		onCreate(db);
	}

}
