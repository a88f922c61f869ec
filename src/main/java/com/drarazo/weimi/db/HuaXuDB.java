/*
 * Version-1 open helper. onCreate runs three holders' creater methods; onUpgrade drops three
 * tables and reruns onCreate, so stored rows are discarded.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 活动
 * 
 */
public class HuaXuDB extends SQLiteOpenHelper {

	interface DB {
		String NAME = "sptas_huaxu.db";
		int VERSION = 1;
	}

	public HuaXuDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		HuaXuInfoHolder.creater(db);
		HuaXuAssembGeneralHolder.creater(db);
		// 创建评论表
		HuaXuCmtsHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Two of the dropped names are literals rather than holder constants.
		db.execSQL("DROP TABLE IF EXISTS sptas_assemble_matter_titbits_tb");

		db.execSQL("DROP TABLE IF EXISTS " + HuaXuCmtsHolder.Table.TABLE_NAME);

		db.execSQL("DROP TABLE IF EXISTS sptas_matter_titbits_tb");

		onCreate(db);
	}
}
