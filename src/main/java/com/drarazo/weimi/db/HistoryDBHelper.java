/*
 * Opens sptas_history.db at version 4 and builds the conversation-history table through
 * HistoryHolder.creater.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDBHelper extends SQLiteOpenHelper {
	interface DB {
		static final String NAME = "sptas_history.db";
		static final int VERSION = 4;
	}

	public HistoryDBHelper(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		HistoryHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from exactly 2 to 3 keeps existing rows by adding the MUTIL_FLAG column;
		// every other version pair, such as 3 to 4, drops the table and recreates it empty.
		if(oldVersion == 2 && newVersion == 3) {
			StringBuffer updateSQL = new StringBuffer(" ALTER TABLE  ");
	        updateSQL.append(HistoryHolder.Table.TABLE_NAME);
	        updateSQL.append(" ADD ");
	        updateSQL.append(HistoryHolder.Table.MUTIL_FLAG + " varchar(2) DEFAULT '0' ");
	        db.execSQL(updateSQL.toString());
		} else {
			db.execSQL("DROP TABLE IF EXISTS " + HistoryHolder.Table.TABLE_NAME);
			onCreate(db);
		}
	}

}
