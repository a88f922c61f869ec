/*
 * Opens the search database at version 1 and has SearchInfoHolder create its table in it. An
 * upgrade drops that table and recreates it empty, so saved searches are discarded rather than
 * migrated.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchInfoDB extends SQLiteOpenHelper {
	interface DB {
		public static final String NAME = "wm_search.db";
		int VERSION = 1;
	} 
	
	public SearchInfoDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		SearchInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + SearchInfoHolder.Table.TABLE_NAME);
		onCreate(db);
	}

}
