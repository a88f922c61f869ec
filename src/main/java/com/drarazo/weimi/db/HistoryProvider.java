/*
 * Content provider over laucher_info_tab that HistoryHolder reads and writes via CONTENT_URI; the
 * overrides give the base provider its helper, name, table and column choices.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class HistoryProvider extends AuthorityProvider implements HistoryHolder.Table {
	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.historyProvider/laucher_info_tab");

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new HistoryDBHelper(getContext());
	}
	private static String getSSProvider() {
		return "historyProvider";
	}

	@Override
	protected String getProvider() {
		return getSSProvider();
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return LAST_MSG;
	}
	
	/**
	 * The friend id column is the item id, the same key HistoryHolder uses for its updates and
	 * deletes.
	 */
	@Override
	protected String getItemId() {
		return FRID;
	}

}
