/*
 * Content provider that exposes the face-to-face table at CONTENT_URI, supplying AuthorityProvider
 * with the database helper, table name, item-id column and provider name.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class Face2FaceInfoProvider extends AuthorityProvider implements  Face2FaceInfoHolder.Table {

	/**
	 * Built from the provider authority and the table name; Face2FaceInfoHolder sends every read
	 * and write to this URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse(new StringBuffer("content://").append("com.drarazo.weimi.providers.face2FaceInfoProvider").append("/" + TABLE_NAME).toString());
	
	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new Face2FaceInfoDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "face2FaceInfoProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return CRTTM;
	}

	@Override
	protected String getItemId() {
		return HOST_ID;
	}
	
	 
}
