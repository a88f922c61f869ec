/*
 * Opens sptas_matter_invit.db at version 3 and has MatterInvitHolder create its table. Any upgrade
 * drops sptas_matter_invits_tb and recreates the table, losing all stored rows.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MatterInvitDB extends SQLiteOpenHelper {

	interface DB {
		String NAME = "sptas_matter_invit.db";
		int VERSION = 3;
	}

	public MatterInvitDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MatterInvitHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS sptas_matter_invits_tb");
		onCreate(db);
	}

}
