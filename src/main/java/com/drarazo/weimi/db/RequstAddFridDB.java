/*
 * Opens the friend-request database and creates its table through RequestAddFridHolder.creater. On
 * a version change, onUpgrade drops the table and recreates it, so all stored requests are lost.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RequstAddFridDB extends SQLiteOpenHelper {

	interface DB {
		public final static String NAME = "sptas_req_add_frid.db";
		public final static int VERSION = 1;
	}

	public RequstAddFridDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		RequestAddFridHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + RequestAddFridHolder.Table.TABLE_NAME);
		onCreate(db);
	}

}
