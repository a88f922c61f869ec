/*
 * Opens weimi_copy.db for the copy_tb table, delegating creation to CopyInfoHolder.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CopyInfoDB extends SQLiteOpenHelper {
	public CopyInfoDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CopyInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + CopyInfoHolder.Table.TABLE_NAME);
		onCreate(db);
	}

	interface DB {
		String NAME = "weimi_copy.db";
		int VERSION = 1;
	}
}
