/*
 * Opens sptas.db at version 1, and on first creation builds the user info and fixed phone tables
 * through their holders.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommonBaseDBHelper extends SQLiteOpenHelper {

	interface DB {
		String NAME = "sptas.db";
		int VERSION = 1;
	}
	
	public CommonBaseDBHelper(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		UserInfoHolder.creater(db);
		FixedPhoneHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them, so all their rows are lost.
		db.execSQL("DROP TABLE IF EXISTS user_info_tab");
		db.execSQL("DROP TABLE IF EXISTS sptas_fixed_phone_tb");
		onCreate(db);
	}
}
