/*
 * Exposes the schedule table through a content provider: the overrides give the base
 * AuthorityProvider its name, a new ScheduleInfoDB per call, the table name, and _id as both
 * null-column hack and item id.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ScheduleInfoProvider extends AuthorityProvider implements
		ScheduleInfoHolder.Table {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.drarazo.weimi.providers.scheduleInfoProvider/" + ScheduleInfoHolder.Table.TABLE_NAME);

	@Override
	protected String getProvider() {
		return "scheduleInfoProvider";
	}

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new ScheduleInfoDB(getContext());
	}

	@Override
	protected String getTableName() {
		return ScheduleInfoHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return ScheduleInfoHolder.Table._ID;
	}

	@Override
	protected String getItemId() {
		return ScheduleInfoHolder.Table._ID;
	}
}
