/*
 * Opens sptas_matter_invit_ext.db at version 1 and builds its table through
 * MatterInvitExtHolder.creater. An upgrade drops that table by its shared name constant and
 * recreates it empty, so raising VERSION discards all saved rows.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MatterInvitExtDB extends SQLiteOpenHelper {

	interface DB {
		String NAME = "sptas_matter_invit_ext.db";
		int VERSION = 1;
	}

	public MatterInvitExtDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MatterInvitExtHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + MatterInvitExtHolder.Table.TABLE_NAME);
		onCreate(db);
	}

}
