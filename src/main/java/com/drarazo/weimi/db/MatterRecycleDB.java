/*
 * Opens the matter recycle database and lets MatterRecycleHolder.creater build its schema on first
 * open.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MatterRecycleDB extends SQLiteOpenHelper {
	interface DB {
		String NAME = "sptas_matter_recycle.db";
		int VERSION = 3;
	}

	public MatterRecycleDB(Context conn) {
		super(conn, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MatterRecycleHolder.creater(db);
	}

	/**
	 * On a version change drops weimi_matter_tb, then calls onCreate to run
	 * MatterRecycleHolder.creater again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int dbOldV, int dbNewV) {
		db.execSQL("DROP TABLE IF EXISTS weimi_matter_tb");
		onCreate(db);
	}

}
