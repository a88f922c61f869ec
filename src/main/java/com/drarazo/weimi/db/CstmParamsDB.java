/*
 * Opens weimi_cstm_params.db, whose creation builds only the FriendReqHolder table.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CstmParamsDB extends SQLiteOpenHelper {
	public CstmParamsDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		FriendReqHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops friends_req_tab by its literal name and rebuilds it, losing stored
		// rows.
		db.execSQL("DROP TABLE IF EXISTS friends_req_tab");
		onCreate(db);
	}

	interface DB {
		String NAME = "weimi_cstm_params.db";
		int VERSION = 2;
	}
}
