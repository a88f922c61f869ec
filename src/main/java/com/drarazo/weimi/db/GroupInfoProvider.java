/*
 * Content provider over group_info_tab, serving the rows GroupInfoHolder queries through
 * CONTENT_URI; its overrides only give the base provider its database helper, provider name, table
 * name and column choices.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class GroupInfoProvider extends AuthorityProvider implements
		GroupInfoHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.groupInfoProvider/group_info_tab");
	
	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new GroupInfoDBHelper(getContext());
	}

	private static String getSSProvider() {
		return "groupInfoProvider";
	}

	@Override
	protected String getProvider() {
		return getSSProvider();
	}

	@Override
	protected String getTableName() {
		return GroupInfoHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return GroupInfoHolder.Table.G_ID;
	}

	/**
	 * The group id column, not the _id key, is given as the item id.
	 */
	@Override
	protected String getItemId() {
		return GroupInfoHolder.Table.G_ID;
	}

}
