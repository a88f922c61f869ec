package com.drarazo.weimi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.data.RunOffService;

import org.bu.android.misc.StartHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Phone-book mirror and upload: the host's contacts become ContactInfo rows, and the run-off
 * service uploads their numbers (1329).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

	/** The host's contacts provider with one contact; a short number is not a mobile one. */
	public static class HostContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getPath().startsWith("/data")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "contact_id", "data_version", "data1" });
				c.addRow(new Object[] { 1, "7", "1", "+86 139-1234-5678" });
				c.addRow(new Object[] { 2, "7", "1", "10086" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "sort_key" });
			c.addRow(new Object[] { "7", "Li Lei", "Li Lei" });
			return c;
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

	@Test
	public void phoneBookIsMirroredAndUploaded() {
		Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
		UserInfo user = Stub.loggedIn("13600000701", "pwd701");
		ContactLocalSynchronous.getInstance().synchronous(WeiMiApplication.getApplication(), true);
		StartTest.eventually(() -> {
			Cursor rows = WeiMiApplication.getApplication().getContentResolver().query(ContactInfoProvider.CONTENT_URI,
					new String[] { ContactInfoHolder.Table.REAL_NAME }, ContactInfoHolder.Table.PHONE + "=? and " + ContactInfoHolder.Table.CUID + "=?",
					new String[] { "13912345678", user.getId() }, null);
			try {
				assertTrue(rows.moveToFirst());
				assertEquals("Li Lei", rows.getString(0));
			} finally {
				rows.close();
			}
		});

		Robolectric.buildService(RunOffService.class, StartHelper.getRunOffService(WeiMiApplication.getApplication(), 1329)).create()
				.startCommand(0, 1);
		for (int i = 0; i < 150 && !"13912345678".equals(Stub.server().phoneBook("13600000701")); i++) {
			StartTest.run(200);
		}
		assertEquals("13912345678", Stub.server().phoneBook("13600000701"));
	}
}
