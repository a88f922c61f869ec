/*
 * Serves the joined/watched matter table through a content provider. It hands the
 * AuthorityProvider base class a fresh MineOpenMatterDB helper, the table name, the authority
 * suffix and the item id column.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import com.drarazo.weimi.db.MineOpenMatterHolder.Table;

public class MineOpenMatterProvider extends AuthorityProvider implements MineOpenMatterHolder.Table {

	/**
	 * Authority plus table name. Every provider call in MineOpenMatterHolder uses this URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.mineOpenMatterProvider/" + Table.TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new MineOpenMatterDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "mineOpenMatterProvider";
	}

	@Override
	protected String getTableName() {
		return Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return Table.MATID;
	}

	@Override
	protected String getItemId() {
		return Table._ID;
	}

}
