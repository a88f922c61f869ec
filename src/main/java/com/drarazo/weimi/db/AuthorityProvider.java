package com.drarazo.weimi.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Base of the app's providers: one table of one database, reached at
 * content://com.drarazo.weimi.providers.<getProvider()>/<getTableName()> (ALL rows) and
 * .../<getTableName()>/<id> (the SINGLE row whose getItemId() column is id). Projection and sort
 * order go to SQLite as given, so aggregates and "desc limit N" work. Every write notifies the
 * uri's observers.
 */
public abstract class AuthorityProvider extends ContentProvider {

	private UriMatcher uriMatcher;
	private SQLiteOpenHelper openHelper;

	protected abstract String getProvider();

	protected abstract String getTableName();

	protected abstract String getNullColumnHack();

	protected abstract String getItemId();

	/**
	 * The database holding the table; user_info_tab and sptas_fixed_phone_tb live in sptas.db.
	 */
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new CommonBaseDBHelper(getContext());
	}

	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		String authority = Authority.AUTHORITY + "." + getProvider();
		uriMatcher.addURI(authority, getTableName(), Authority.ALL);
		uriMatcher.addURI(authority, getTableName() + "/*", Authority.SINGLE);
		return true;
	}

	/**
	 * The helper is made once, on first use, and kept.
	 */
	private synchronized SQLiteOpenHelper getOpenHelper() {
		if (openHelper == null) {
			openHelper = getSQLiteOpenHelper();
		}
		return openHelper;
	}

	private int match(Uri uri) {
		int match = uriMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return match;
	}

	/**
	 * For a SINGLE uri, the selection gets the id condition added and its value appended to the
	 * arguments.
	 */
	private String selection(Uri uri, String selection) {
		if (match(uri) != Authority.SINGLE) {
			return selection;
		}
		String byId = getItemId() + "=?";
		return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
	}

	private String[] selectionArgs(Uri uri, String[] selectionArgs) {
		if (match(uri) != Authority.SINGLE) {
			return selectionArgs;
		}
		int length = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[length + 1];
		if (length > 0) {
			System.arraycopy(selectionArgs, 0, args, 0, length);
		}
		args[length] = uri.getLastPathSegment();
		return args;
	}

	@Override
	public String getType(Uri uri) {
		return (match(uri) == Authority.SINGLE ? Authority.ITEM : Authority.DIR) + getTableName();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = getOpenHelper().getReadableDatabase();
		Cursor cursor = db.query(getTableName(), projection, selection(uri, selection),
				selectionArgs(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Returns the new row's uri, or null when SQLite refused the row.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (match(uri) != Authority.ALL) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = getOpenHelper().getWritableDatabase();
		long rowId = db.insert(getTableName(), getNullColumnHack(), values);
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, rowId);
	}

	/**
	 * Returns the number of rows changed; callers insert when it is 0.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getOpenHelper().getWritableDatabase();
		int count = db.update(getTableName(), values, selection(uri, selection), selectionArgs(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getOpenHelper().getWritableDatabase();
		int count = db.delete(getTableName(), selection(uri, selection), selectionArgs(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
