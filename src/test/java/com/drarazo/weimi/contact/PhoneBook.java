package com.drarazo.weimi.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The phone's own contacts provider (and SMS) as Robolectric hosts them for a test: names and numbers put by the test. */
public class PhoneBook extends ContentProvider {

	static final List<String[]> entries = new ArrayList<String[]>();

	/** Registers the provider with one entry per name/number pair. */
	public static void with(String... nameNumber) {
		// a new app process: no friend-list save left half done by an earlier test
		com.drarazo.weimi.data.FriendListService.isProcess = false;
		entries.clear();
		for (int i = 0; i < nameNumber.length; i += 2) {
			entries.add(new String[] { String.valueOf(i + 1), nameNumber[i], nameNumber[i + 1] });
		}
		org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		// the host phone sends SMS
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		org.robolectric.shadows.ShadowSmsManager.setDefaultSmsSubscriptionId(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		String[] columns = projection != null ? projection : new String[] { "_id", "contact_id", "display_name", "sort_key", "data_version", "data1" };
		MatrixCursor c = new MatrixCursor(columns);
		for (String[] e : entries) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				String col = columns[i];
				row[i] = col.equals("_id") || col.equals("contact_id") ? e[0]
						: col.equals("display_name") || col.equals("sort_key") ? e[1] : col.equals("data1") ? e[2] : col.equals("data_version") ? "1" : null;
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
