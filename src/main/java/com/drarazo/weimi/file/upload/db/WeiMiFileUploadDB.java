/*
 * Opens the local SQLite database that holds upload records and hands table creation to
 * WeiMiFileUploadHolder.creater.
 */
package com.drarazo.weimi.file.upload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WeiMiFileUploadDB extends SQLiteOpenHelper {

	interface DB {
		String NAME = "weimi_file_upload.db";
		int VERSION = 1;
	}

	public WeiMiFileUploadDB(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		WeiMiFileUploadHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the upload table, discarding every stored record, and then
		// recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + WeiMiFileUploadHolder.Table.TABLE_NAME);
		onCreate(db);
	}
}
