/*
 * Exposes the share-URL table as a content provider. It gives AuthorityProvider a newly built
 * ShareUrlInfoDB helper, the authority segment and the table name. The _url_id column serves both
 * as the insert null-column hack and as the item id.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ShareUrlInfoProvider extends AuthorityProvider implements ShareUrlInfoHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.shareUrlInfoProvider/"
			+ ShareUrlInfoHolder.Table.TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new ShareUrlInfoDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "shareUrlInfoProvider";
	}

	@Override
	protected String getTableName() {
		return ShareUrlInfoHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return ShareUrlInfoHolder.Table.ID;
	}

	@Override
	protected String getItemId() {
		return ShareUrlInfoHolder.Table.ID;
	}
}
