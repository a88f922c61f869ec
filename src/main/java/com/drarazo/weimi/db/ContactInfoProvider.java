/*
 * Exposes the contact_info_tab table of the ContactDBHelper database at CONTENT_URI by supplying
 * the helper, authority name, table and key column that AuthorityProvider declares abstract.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ContactInfoProvider extends AuthorityProvider implements ContactInfoHolder.Table{
	public static final Uri CONTENT_URI =
			Uri.parse("content://com.drarazo.weimi.providers.contactInfoProvider/contact_info_tab");

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new ContactDBHelper(getContext());
	}

	@Override
	protected String getProvider() {
		return "contactInfoProvider";
	}

	@Override
	protected String getTableName() {
		return "contact_info_tab";
	}

	/**
	 * u_id serves as both the null-column hack and the item id column.
	 */
	@Override
	protected String getNullColumnHack() {
		return "u_id";
	}

	@Override
	protected String getItemId() {
		return "u_id";
	}
}
