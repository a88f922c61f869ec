/*
 * Content provider for matter_invent_ext_tb in MatterInvitExtDB. It gives AuthorityProvider its
 * authority name, the table name, and MATID as both the null column hack and the item id column.
 * CONTENT_URI joins the authority with the same table constant, so the URI and the table name stay
 * in step.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MatterInvitExtProvider extends AuthorityProvider implements MatterInvitExtHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.matterInvitExtProvider/" + MatterInvitExtHolder.Table.TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() { 
		return new MatterInvitExtDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "matterInvitExtProvider";
	}

	@Override
	protected String getTableName() {
		return MatterInvitExtHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return MatterInvitExtHolder.Table.MATID;
	}
 
	@Override
	protected String getItemId() {
		return MatterInvitExtHolder.Table.MATID;
	}
 
}
