/*
 * Exposes the acq_acts_tb table by supplying the hooks declared by AuthorityProvider: its database
 * helper, provider segment, table name, insert null-column hack and item id column.
 * AcqActInfoHolder uses CONTENT_URI for each of its resolver calls.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.drarazo.weimi.db.AcqActInfoHolder.Table;

public class AcqActInfoProvider extends AuthorityProvider implements Table {

	/**
	 * The authority is the fixed prefix plus acqActInfoProvider, which matches getProvider, and
	 * the path is the table name.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + "com.drarazo.weimi.providers."
			+ "acqActInfoProvider/" + "acq_acts_tb");

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		// A new AcqActInfoDB is built on each call.
		return new AcqActInfoDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "acqActInfoProvider";
	}

	@Override
	protected String getTableName() {
		return Table.TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return Table.ACTCONT;
	}

	@Override
	protected String getItemId() {
		// ACTID, not _ID, is reported as the item id column.
		return Table.ACTID;
	}

}
