/*
 * Exposes the template table through a content provider at CONTENT_URI; each getSQLiteOpenHelper
 * call builds a new MatterTmplInfoDB over the same file saveOrUpdate writes to, and TMPT_ID serves
 * as both the null-column hack and the item column.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.drarazo.weimi.db.MatterTmplInfoHolder.Table;

public class MatterTmplInfoProvider extends AuthorityProvider implements Table{
	
	public static final Uri CONTENT_URI;
	static{
		CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.matterTmplInfoProvider/"+ Table.TABLE_NAME);
	}
	
	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new MatterTmplInfoDB(this.getContext());
	}

	@Override
	protected String getProvider() {
		return "matterTmplInfoProvider";
	}

	@Override
	protected String getTableName() {
		return Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return Table.TMPT_ID;
	}

	@Override
	protected String getItemId() {
		return Table.TMPT_ID;
	}

}
