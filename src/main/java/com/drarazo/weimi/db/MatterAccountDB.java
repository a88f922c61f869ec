/*
 * Opens sptas_matter_account.db at version 6 and creates the account and bill tables through their
 * holders. Any version change drops both tables and recreates them empty, so stored rows do not
 * survive an upgrade.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MatterAccountDB extends SQLiteOpenHelper {
	
	interface DB {
		public static final String NAME = "sptas_matter_account.db";
		public static final int VERSION = 6;
	}

	public MatterAccountDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MatterAccountHolder.creater(db);
		MatterBillInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+ MatterAccountHolder.Table.TABLE_NAME);
		// The bill table is dropped by its literal name instead of a constant.
		db.execSQL("DROP TABLE IF EXISTS weimi_matter_bill_tb");
		onCreate(db);
	}
	
}
