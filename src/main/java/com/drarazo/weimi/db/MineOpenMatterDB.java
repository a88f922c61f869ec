/*
 * Opens the database file named in DB and builds its schema through MineOpenMatterHolder.creater.
 * Every upgrade drops the table named in the literal and reruns onCreate, discarding its stored
 * rows.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MineOpenMatterDB extends SQLiteOpenHelper{

	public MineOpenMatterDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MineOpenMatterHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS sptas_mine_open_matter_tb");
		onCreate(db);
	}
	
	interface DB{
		String NAME = "manji_mine_open_matter.db";
		int VERSION = 1;
	}
}
