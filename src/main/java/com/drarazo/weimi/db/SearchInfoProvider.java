/*
 * Exposes the search table through a content provider with its name, a new SearchInfoDB per call
 * and the table name. Unlike the schedule providers, both the null-column hack and the item id
 * name the key column.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SearchInfoProvider extends AuthorityProvider implements SearchInfoHolder.Table{
	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.searchInfoProvider/" + SearchInfoHolder.Table.TABLE_NAME);
	
	@Override
	protected String getProvider() {
		return "searchInfoProvider";
	}

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new SearchInfoDB(getContext());
	}

	@Override
	protected String getTableName() {
		return SearchInfoHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return SearchInfoHolder.Table.KEY;
	}

	@Override
	protected String getItemId() {
		return SearchInfoHolder.Table.KEY;
	}

}
