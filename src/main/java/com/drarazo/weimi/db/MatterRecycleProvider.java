/*
 * Exposes the recycle table through a content provider: CONTENT_URI joins the provider authority
 * and the table name, and the overrides hand AuthorityProvider a new MatterRecycleDB helper per
 * call, the table, CONTENT as the null-column hack and ID as the item column.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.drarazo.weimi.db.MatterRecycleHolder.Table;

public class MatterRecycleProvider extends AuthorityProvider implements Table{

	public static final Uri CONTENT_URI;
	static{
		CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.matterRecycleProvider/"+ Table.TABLE_NAME);
	}
	
	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new MatterRecycleDB(this.getContext());
	}

	@Override
	protected String getProvider() {
		return "matterRecycleProvider";
	}

	@Override
	protected String getTableName() {
		return Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return Table.CONTENT;
	}

	@Override
	protected String getItemId() {
		return Table.ID;
	}

}
