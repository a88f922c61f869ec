/*
 * Content provider exposing the letter table under the matterLetterProvider authority, backed by
 * MatterLetterDB; MatterLetterHolder reads and writes through its CONTENT_URI.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MatterLetterProvider extends AuthorityProvider implements MatterLetterHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.matterLetterProvider/" + TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new MatterLetterDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "matterLetterProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return CONTENT;
	}

	/**
	 * The item ID column is the matter ID i_id, not the autoincrement _id.
	 */
	@Override
	protected String getItemId() {
		return ID;
	}
}
