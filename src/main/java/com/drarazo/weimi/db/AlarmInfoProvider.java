/*
 * Publishes alarm_tb through AuthorityProvider under Authority.AUTHORITY plus
 * ".alarmInfoProvider", backed by AlarmInfoDB.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class AlarmInfoProvider extends AuthorityProvider implements AlarmInfoHolder.Table {

	/**
	 * The path segment is the table name, so the URI ends in "/alarm_tb".
	 */
	public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
			+ Authority.AUTHORITY + "." + "alarmInfoProvider" + "/" + TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new AlarmInfoDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "alarmInfoProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * TARGET_ID is handed to AuthorityProvider both as the null-column name and as the item id.
	 */
	@Override
	protected String getNullColumnHack() {
		return TARGET_ID;
	}

	@Override
	protected String getItemId() {
		return TARGET_ID;
	}

}
