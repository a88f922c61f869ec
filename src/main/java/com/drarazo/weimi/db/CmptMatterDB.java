/*
 * Opens weimi_cmpt_matter.db and creates its one table through CmptMatterHolder.creater.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CmptMatterDB extends SQLiteOpenHelper {

	interface DB {
		String NAME = "weimi_cmpt_matter.db";
		int VERSION = 1;
	}

	public CmptMatterDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CmptMatterHolder.creater(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops cmpt_matter_tb and rebuilds it empty, so stored entries do not
		// survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + CmptMatterHolder.Table.TABLE_NAME);
		onCreate(db);
	}

}
