/*
 * Exposes the chat table through a content provider whose base class is given the helper, table
 * name, provider name, item-id column, and NICK_NAME as the column to use when an insert would
 * otherwise be empty.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class TimeLineProvider extends AuthorityProvider implements TimeLineHolder.Table {
	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.timeLineProvider/sptas_chat_tb");

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new TimeLineDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "timeLineProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return NICK_NAME;
	}

	@Override
	protected String getItemId() {
		return ID;
	}

}
