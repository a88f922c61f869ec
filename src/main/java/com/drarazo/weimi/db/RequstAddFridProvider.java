package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import com.drarazo.weimi.db.RequestAddFridHolder.Table;

/**
 * Serves the friend-request table through a content provider. It hands the AuthorityProvider base
 * class a new RequstAddFridDB helper, the table name, the authority suffix and _ID as both item id
 * and null-column hack.
 */
public class RequstAddFridProvider extends AuthorityProvider implements RequestAddFridHolder.Table {

	/**
	 * Authority plus table name. Every provider call in RequestAddFridHolder uses this URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.requstAddFridProvider/" + Table.TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new RequstAddFridDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "requstAddFridProvider";
	}

	@Override
	protected String getTableName() {
		return Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return Table._ID;
	}

	@Override
	protected String getItemId() {
		return Table._ID;
	}

}
