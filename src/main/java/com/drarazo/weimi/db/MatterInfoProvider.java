/*
 * Content provider for sptas_matter_tb in MatterDB. The table name is written as a literal both in
 * CONTENT_URI and in getTableName, so the two must change together. i_content is the null column
 * hack and i_id the item id column.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MatterInfoProvider extends AuthorityProvider implements MatterInfoHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.matterInfoProvider/sptas_matter_tb");

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() { 
		return new MatterDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "matterInfoProvider";
	}

	@Override
	protected String getTableName() {
		return "sptas_matter_tb";
	}

	@Override
	protected String getNullColumnHack() {
		return "i_content";
	}

	@Override
	protected String getItemId() {
		return "i_id";
	}

}
