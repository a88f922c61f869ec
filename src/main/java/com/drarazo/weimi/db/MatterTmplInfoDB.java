/*
 * Opens the template database and creates its table through MatterTmplInfoHolder.creater. Every
 * upgrade drops that table and recreates it empty, so all stored template rows are lost.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MatterTmplInfoDB extends SQLiteOpenHelper{

	public MatterTmplInfoDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MatterTmplInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+MatterTmplInfoHolder.Table.TABLE_NAME );
		onCreate(db);
	}
	
	interface DB{
		String NAME = "sptas_matter_tmpl.db";
		int VERSION = 2;
	}
}
