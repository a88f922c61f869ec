/*
 * Exposes the fixed phone table through AuthorityProvider, supplying its authority, table name,
 * null-column hack and item-id column. CONTENT_URI joins that authority with the table name.
 */
package com.drarazo.weimi.db;

import android.net.Uri;

public class FixedPhoneProvider extends AuthorityProvider implements FixedPhoneHolder.Table {
	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers." + "fixedPhoneProvider" + "/" + TABLE_NAME);

	@Override
	protected String getProvider() {
		return "fixedPhoneProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return NICK_NAME;
	}

	@Override
	protected String getItemId() {
		return PHONE;
	}

}
