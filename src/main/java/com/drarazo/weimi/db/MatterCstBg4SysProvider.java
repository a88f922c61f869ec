/*
 * Exposes the background table through the AuthorityProvider base at CONTENT_URI, whose last path
 * segment is the table name. Each getSQLiteOpenHelper call returns a new MatterCstBgDB, and FID
 * serves as both the null-column hack and the item id.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MatterCstBg4SysProvider extends AuthorityProvider implements
		MatterCstBg4SysHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.matterCstBg4SysProvider/sys_cst_bg_tb");
	
	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new MatterCstBgDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "matterCstBg4SysProvider";
	}

	@Override
	protected String getTableName() {
		return MatterCstBg4SysHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return MatterCstBg4SysHolder.Table.FID;
	}

	@Override
	protected String getItemId() {
		return MatterCstBg4SysHolder.Table.FID;
	}
	
}
