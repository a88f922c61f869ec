/*
 * Exposes the schedule-count table through a content provider: the overrides give the base
 * AuthorityProvider its name, a new ScheduleCountDB per call, the table name, and _id as both
 * null-column hack and item id.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ScheduleCountProvider extends AuthorityProvider implements
		ScheduleCountHolder.Table  {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.drarazo.weimi.providers.scheduleCountProvider/" + ScheduleCountHolder.Table.TABLE_NAME);

	@Override
	protected String getProvider() {
		return "scheduleCountProvider";
	}

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new ScheduleCountDB(getContext());
	}

	@Override
	protected String getTableName() {
		return ScheduleCountHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return ScheduleCountHolder.Table._ID;
	}

	@Override
	protected String getItemId() {
		return ScheduleCountHolder.Table._ID;
	}
}
