/*
 * Exposes sptas_cache_tb as a content provider at CONTENT_URI, whose path is the table name, and
 * gives the AuthorityProvider base the helper, table name, item-id column and null-column hack it
 * asks for.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.drarazo.weimi.db.CacheInfoHolder.Table;

public class CacheInfoProvider extends AuthorityProvider implements Table {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.drarazo.weimi.providers.cacheInfoProvider/"
					+ CacheInfoHolder.Table.TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new CacheInfoDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "cacheInfoProvider";
	}

	@Override
	protected String getTableName() {
		return Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return Table.HEADER;
	}

	@Override
	protected String getItemId() {
		return Table.ID;
	}

}
