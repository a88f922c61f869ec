/*
 * Opens the activity database file at version 1. On first creation it builds both the activity
 * table and the comment table. An upgrade drops a table named acq_acts_tb and runs onCreate again.
 * The comment table's CREATE TABLE IF NOT EXISTS leaves an existing comment table and its rows in
 * place.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AcqActInfoDB extends SQLiteOpenHelper {

    interface DB {

	public static final String NAME = "sptas_acq_acts.db";

	public static final int VERSION = 1;
    }

    public AcqActInfoDB(Context context) {
	super(context, DB.NAME, null, DB.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	AcqActInfoHolder.creater(db);
	AcqActCmtsHolder.creater(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	db.execSQL("DROP TABLE IF EXISTS acq_acts_tb");

	onCreate(db);

    }

}
