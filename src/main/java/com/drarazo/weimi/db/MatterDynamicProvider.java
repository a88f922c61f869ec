/*
 * Content provider for the dynamic-entry table. It gives AuthorityProvider a MatterDynamicDB
 * helper, its authority name, the table name, and _id as both the null column hack and the item id
 * column. CONTENT_URI joins the authority with the same table constant, and MatterDynamicHolder
 * uses it for every read and write.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MatterDynamicProvider extends AuthorityProvider implements MatterDynamicHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.matterDynamicProvider/" + MatterDynamicHolder.Table.TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() { 
		return new MatterDynamicDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "matterDynamicProvider";
	}

	@Override
	protected String getTableName() {
		return MatterDynamicHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return MatterDynamicHolder.Table._ID;
	}
 
	@Override
	protected String getItemId() {
		return MatterDynamicHolder.Table._ID;
	}
 
}
