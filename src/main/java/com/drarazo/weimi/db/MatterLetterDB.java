/*
 * Opens the matter letter database and builds its single table through MatterLetterHolder.creater
 * on first open.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MatterLetterDB extends SQLiteOpenHelper {
	interface DB {
		String NAME = "sptas_matter_letter.db";
		int VERSION = 3;
	}

	public MatterLetterDB(Context conn) {
		super(conn, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MatterLetterHolder.creater(db);
	}

	/**
	 * Any version change drops the letter table and rebuilds it empty, so stored letters are not
	 * kept across upgrades.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int dbOldV, int dbNewV) {
		db.execSQL("DROP TABLE IF EXISTS " + MatterLetterHolder.Table.TABLE_NAME);
		onCreate(db);
	}

}
