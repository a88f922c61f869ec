/*
 * Opens matter_cst_bg.db at version 2 and creates the background table through
 * MatterCstBg4SysHolder. Any version change drops that table and recreates it empty, so stored
 * rows, download flags included, are lost on upgrade.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MatterCstBgDB extends SQLiteOpenHelper {
	
	interface DB {
		public static final String NAME = "matter_cst_bg.db";
		public static final int VERSION = 2;
	}

	public MatterCstBgDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MatterCstBg4SysHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + MatterCstBg4SysHolder.Table.TABLE_NAME);
		onCreate(db);
	}
}
