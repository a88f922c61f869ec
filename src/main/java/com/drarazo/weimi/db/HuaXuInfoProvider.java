/*
 * Serves sptas_matter_titbits_tb through AuthorityProvider: each call to getSQLiteOpenHelper
 * returns a new HuaXuDB, ACTCONT is given as the null-column hack and ACTID as the item id.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

 public class HuaXuInfoProvider extends AuthorityProvider implements HuaXuInfoHolder.Table {
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.huaXuProvider/sptas_matter_titbits_tb");
	
	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new HuaXuDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "huaXuProvider";
	}

	@Override
	protected String getTableName() {
		return HuaXuInfoHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return "ACTCONT";
	}

	@Override
	protected String getItemId() {
		return "ACTID";
	}

}
