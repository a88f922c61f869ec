/*
 * Opens sptas_matter_dynamic.db at version 3 and creates its tables through
 * MatterDynamicHolder.creater. On any upgrade it drops the table named sptas_matter_dynamic_tb and
 * reruns onCreate, so the existing rows are discarded.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MatterDynamicDB extends SQLiteOpenHelper {
	
	interface DB {
		public static final String NAME = "sptas_matter_dynamic.db";
		public static final int VERSION = 3;
	}

	public MatterDynamicDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MatterDynamicHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS sptas_matter_dynamic_tb");
		onCreate(db);
	}
}
