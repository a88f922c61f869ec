/*
 * SQLite helper for the face-to-face database file; it creates its table through
 * Face2FaceInfoHolder.creater.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Face2FaceInfoDB extends SQLiteOpenHelper {

	public Face2FaceInfoDB(Context context) {
		super(context,DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Face2FaceInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On any version change the table is dropped and rebuilt, so all stored rows are lost.
		db.execSQL(" DROP TABLE IF EXISTS " + Face2FaceInfoHolder.Table.TABLE_NAME);
		onCreate(db);
	}

	interface DB {
		public static final String NAME = "weimi_face2face.db";
		public static final int VERSION = 1;
	}
 
}
