/*
 * Opens sptas_matter.db at version 4 and creates its tables through MatterInfoHolder.creater. On
 * any upgrade it drops the table named sptas_matter_tb and reruns onCreate, so the stored rows are
 * discarded.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MatterDB extends SQLiteOpenHelper {
	
	interface DB {
		public static final String NAME = "sptas_matter.db";
		public static final int VERSION = 4;
	}

	public MatterDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MatterInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS sptas_matter_tb");
		onCreate(db);
	}
}
