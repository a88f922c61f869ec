/*
 * Opens sptas_group.db at version 1 and lets GroupInfoHolder.creater build its table; any version
 * change drops group_info_tab and reruns onCreate, so its stored rows are lost.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GroupInfoDBHelper extends SQLiteOpenHelper {

	interface DB {
		// 数据库名称 普通
		String NAME = "sptas_group.db";

		int VERSION = 1;
	}

	public GroupInfoDBHelper(final Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// group_info
		GroupInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS group_info_tab");
		onCreate(db);
	}

}
