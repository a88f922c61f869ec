/*
 * Publishes act_tmpl_tb through AuthorityProvider under the authority Authority.AUTHORITY plus
 * ".actionTmplInfoProvider", supplying the helper, table name and template id column.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ActionTmplInfoProvider extends AuthorityProvider implements ActionTmplInfoHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
			+ Authority.AUTHORITY + "." + "actionTmplInfoProvider" + "/" + TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		// Each call returns a new helper instance.
		return new ActionTmplInfoDBHelper(getContext());
	}

	@Override
	protected String getProvider() {
		return "actionTmplInfoProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * TMPT_ID is handed to AuthorityProvider both as the null-column name and as the item id.
	 */
	@Override
	protected String getNullColumnHack() {
		return TMPT_ID;
	}

	@Override
	protected String getItemId() {
		return TMPT_ID;
	}

}
