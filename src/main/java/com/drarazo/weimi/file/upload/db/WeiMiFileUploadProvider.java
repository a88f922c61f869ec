/*
 * Exposes the upload table as a content provider by giving AuthorityProvider its authority name,
 * table, open helper and key column.
 */
package com.drarazo.weimi.file.upload.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.drarazo.weimi.db.AuthorityProvider;

public class WeiMiFileUploadProvider extends AuthorityProvider implements WeiMiFileUploadHolder.Table
{
	/**
	 * The authority repeats the name that getProvider returns, and the path is the table name.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers."
			+ "weimiFileUploadProvider" + "/" + TABLE_NAME);

	@Override
	protected String getProvider()
	{
		return "weimiFileUploadProvider";
	}

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		// Builds a new helper on each call.
		return new WeiMiFileUploadDB( getContext() );
	}

	@Override
	protected String getTableName()
	{
		return TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack()
	{
		return WeiMiFileUploadHolder.Table.TARGET_TP ;
	}
 
	@Override
	protected String getItemId()
	{
		return WeiMiFileUploadHolder.Table.TARGET_ID;
	}
}
