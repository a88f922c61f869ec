/*
 * Exposes the bill table through the AuthorityProvider base at CONTENT_URI, whose last path
 * segment is the table name. Each getSQLiteOpenHelper call returns a new MatterAccountDB, and
 * BILLID serves as both the null-column hack and the item id.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MatterBillInfoProvider extends AuthorityProvider implements
		MatterBillInfoHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.matterBillInfoProvider/weimi_matter_bill_tb");
	
	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new MatterAccountDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "matterBillInfoProvider";
	}

	@Override
	protected String getTableName() {
		return MatterBillInfoHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return MatterBillInfoHolder.Table.BILLID;
	}

	@Override
	protected String getItemId() {
		return MatterBillInfoHolder.Table.BILLID;
	}
	
}
