/*
 * Exposes copy_tb from CopyInfoDB at CONTENT_URI for CopyInfoHolder.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CopyInfoProvider extends AuthorityProvider implements CopyInfoHolder.Table{

	public static final Uri CONTENT_URI =
			Uri.parse("content://com.drarazo.weimi.providers.copyInfoProvider/copy_tb");

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new CopyInfoDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "copyInfoProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * i_id, the target id, serves both as the null-column hack and as the item id column.
	 */
	@Override
	protected String getNullColumnHack() {
		return TARGET_ID;
	}

	@Override
	protected String getItemId() {
		return TARGET_ID;
	}

}
