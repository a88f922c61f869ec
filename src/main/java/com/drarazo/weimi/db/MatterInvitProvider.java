/*
 * Content provider exposing the invitee table under the matterInvitProvider authority, backed by
 * MatterInvitDB; MatterInvitHolder queries and deletes through its CONTENT_URI.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MatterInvitProvider extends AuthorityProvider implements MatterInvitHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.matterInvitProvider/" + TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new MatterInvitDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "matterInvitProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * MATID is the column name handed to the base provider for inserting a row with no values.
	 */
	@Override
	protected String getNullColumnHack() {
		return MATID;
	}

	@Override
	protected String getItemId() {
		return "_id";
	}
}
