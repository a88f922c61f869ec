/*
 * Content provider for friends_info_tab at CONTENT_URI, whose path is the table name; these
 * overrides supply AuthorityProvider's helper, names and userId key.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 
 *好友信息录表内容提供者
 * */
public class FriendsInfoProvider extends AuthorityProvider implements
		FriendsInfoHolder.Table {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.drarazo.weimi.providers.friendsInfoProvider/" + TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		// A new FriendsInfoDB is constructed on each call.
		return new FriendsInfoDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "friendsInfoProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return userId;
	}

	@Override
	protected String getItemId() {
		return userId;
	}

}
