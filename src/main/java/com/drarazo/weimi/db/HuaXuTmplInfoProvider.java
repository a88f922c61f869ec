/*
 * Serves huaxu_tmpl_tb through AuthorityProvider from a new ActionTmplInfoDBHelper on each call,
 * with the authority name matching CONTENT_URI's host suffix and _tmpt_id given both as the
 * null-column hack and as the item id.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class HuaXuTmplInfoProvider extends AuthorityProvider implements HuaXuTmplInfoHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.huaXuTmplInfoProvider/huaxu_tmpl_tb");
	

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new ActionTmplInfoDBHelper(getContext());
	}

	@Override
	protected String getProvider() {
		return "huaXuTmplInfoProvider";
	}

	@Override
	protected String getTableName() {
		return HuaXuTmplInfoHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return HuaXuTmplInfoHolder.Table.TMPT_ID;
	}

	@Override
	protected String getItemId() {
		return HuaXuTmplInfoHolder.Table.TMPT_ID;
	}

}
