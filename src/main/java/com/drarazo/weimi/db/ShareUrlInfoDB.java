/*
 * Opens the share-URL SQLite file and builds its table through ShareUrlInfoHolder.creater; a
 * version change drops that table and rebuilds it, so stored rows are lost.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShareUrlInfoDB extends SQLiteOpenHelper {

	interface DB {
		String NAME = "weimi_share_url.db";
		int VERSION = 1;
	}

	public ShareUrlInfoDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ShareUrlInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ShareUrlInfoHolder.Table.TABLE_NAME);
		onCreate(db);
	}
}
