/*
 * Opens the sptas_cache.db SQLite file and hands creation of its single table to
 * CacheInfoHolder.creater.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheInfoDB extends SQLiteOpenHelper {

	interface DB {
		String NAME = "sptas_cache.db";
		int VERSION = 1;
	}

	public CacheInfoDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CacheInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table outright, so raising VERSION discards every cached row before
		// the table is recreated.
		db.execSQL("DROP TABLE IF EXISTS " + CacheInfoHolder.Table.TABLE_NAME);
		onCreate(db);
	}

}
