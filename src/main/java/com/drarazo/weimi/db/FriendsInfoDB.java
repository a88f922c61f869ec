/*
 * Opens sptas_friends.db at version 3 and has FriendsInfoHolder create its table on first
 * creation. Raising VERSION makes onUpgrade drop friends_info_tab and rebuild it, losing its rows.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FriendsInfoDB extends SQLiteOpenHelper {

	interface DB {
		String NAME = "sptas_friends.db";
		int VERSION = 3;
	}

	public FriendsInfoDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		FriendsInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are ignored, so every upgrade path does the same drop and
		// recreate.
		db.execSQL("DROP TABLE IF EXISTS friends_info_tab");
		onCreate(db);
	}
}
