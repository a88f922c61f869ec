/*
 * Opens sptas_contact.db at version 4, and on first creation builds the contact table through
 * ContactInfoHolder.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarazo.weimi.boot.WeiMiApplication;

public class ContactDBHelper extends SQLiteOpenHelper {

	interface DB {
		String NAME = "sptas_contact.db";
		int VERSION = 4;
	}
	
	public ContactDBHelper(Context context) {
		super(context, DB.NAME, null, DB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ContactInfoHolder.creater(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the contact table and rebuilds it empty. It then resets two stored
		// parameters of the current user: the auto phone numbers value becomes "0" and
		// friend_info_update_stamp becomes an empty string.
		db.execSQL("DROP TABLE IF EXISTS contact_info_tab");
		onCreate(db);
		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		CustomerParamHolder.setAutoPhoneNumbers(cuid, 0+"");
		CustomerParamHolder.saveOrUpdate("friend_info_update_stamp", "", cuid);
	}
}
