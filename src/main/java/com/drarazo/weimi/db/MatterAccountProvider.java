/*
 * Serves weimi_matter_tb through AuthorityProvider using a new MatterAccountDB on each call. It
 * gives i_keeper_id as the null-column hack and the matter id column i_id as the item id, and its
 * authority name matches CONTENT_URI's host suffix.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

 public class MatterAccountProvider extends AuthorityProvider implements MatterAccountHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.matterAccountProvider/weimi_matter_tb");
	
	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new MatterAccountDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "matterAccountProvider";
	}

	@Override
	protected String getTableName(){		
		return MatterAccountHolder.Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return MatterAccountHolder.Table.KEEPER_ID;
	}

	@Override
	protected String getItemId() {
		return MatterAccountHolder.Table.MATID;
	}

}
