/*
 * Opens sptas_act_tmpl.db, whose two template tables are created together by ActionTmplInfoHolder
 * and HuaXuTmplInfoHolder.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ActionTmplInfoDBHelper extends SQLiteOpenHelper {
	
	interface DB {
		public static final String NAME = "sptas_act_tmpl.db";
		public static final int VERSION = 1;
	}

	public ActionTmplInfoDBHelper(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ActionTmplInfoHolder.creater(db);
		HuaXuTmplInfoHolder.creater(db);
	}

	/**
	 * Any version change drops both tables by their literal names and recreates them, so stored
	 * template rows are discarded rather than migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS act_tmpl_tb");
		db.execSQL("DROP TABLE IF EXISTS huaxu_tmpl_tb");
		onCreate(db);
	}

}
