/*
 * Serves the friend request table through AuthorityProvider, opening it with CstmParamsDB and
 * using _ID as both the null-column hack and the item-id column.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class FriendReqProvider extends AuthorityProvider implements FriendReqHolder.Table {
	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers." + "friendReqProvider" + "/"
			+ TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		// Hands back a new CstmParamsDB on each call rather than a shared one.
		return new CstmParamsDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "friendReqProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return _ID;
	}

	@Override
	protected String getItemId() {
		return _ID;
	}

}
