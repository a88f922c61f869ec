/*
 * Seeds the device address book and drives ContactLocalSynchronous, which copies contacts into
 * ContactInfoProvider rows owned by the logged-in user. The run-off service then sends the
 * mirrored numbers to the server. Results are polled with StartTest.eventually because the copy
 * and the upload finish off the test thread. The second test shows that mirror rows are kept per
 * user id, so a new user on the same phone adds rows rather than taking over the earlier ones.
 */
package com.drarazo.weimi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PhoneBook;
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

	@Test
	public void phoneBookIsMirroredAndUploaded() {
		// one person with a mobile and a short number, which is not a mobile one
		PhoneBook.with("Li Lei", "+86 139-1234-5678", "Li Lei", "10086");
		UserInfo user = Stub.loggedIn("13600000701", "pwd701");
		// The sync runs after login, so its rows are stored under this user's id, which the query
		// filters on.
		ContactLocalSynchronous.getInstance().synchronous(WeiMiApplication.getApplication(), true);
		StartTest.eventually(() -> {
			// The row is looked up by 13912345678, so the +86 prefix, spaces and dashes of +86
			// 139-1234-5678 must be stripped before the number is saved.
			Cursor rows = WeiMiApplication.getApplication().getContentResolver().query(ContactInfoProvider.CONTENT_URI,
					new String[] { ContactInfoHolder.Table.REAL_NAME }, ContactInfoHolder.Table.PHONE + "=? and " + ContactInfoHolder.Table.CUID + "=?",
					new String[] { "13912345678", user.getId() }, null);
			try {
				assertTrue(rows.moveToFirst());
				assertEquals("Li Lei", rows.getString(0));
			} finally {
				// Closing in finally releases the cursor even when an assertion fails and
				// eventually retries.
				rows.close();
			}
		});

		Robolectric.buildService(RunOffService.class, StartHelper.getRunOffService(WeiMiApplication.getApplication(), 1329)).create()
				.startCommand(0, 1);
		// The server's stored book must be exactly the one mobile number, so 10086 was left out of
		// the upload.
		StartTest.eventually(() -> assertEquals("13912345678", Stub.server().phoneBook("13600000701")));
	}

	@Test
	public void eachUserKeepsItsOwnMirror() {
		PhoneBook.with("Han Meimei", "13912340702");
		UserInfo first = Stub.loggedIn("13600000702", "pwd702");
		ContactLocalSynchronous.getInstance().synchronous(WeiMiApplication.getApplication(), true);
		StartTest.eventually(() -> assertEquals(1, mirrored("13912340702", first.getId())));
		// another user signs in on the same phone and mirrors the same book
		UserInfo second = Stub.loggedIn("13600000703", "pwd703");
		ContactLocalSynchronous.getInstance().synchronous(WeiMiApplication.getApplication(), true);
		StartTest.eventually(() -> assertEquals(1, mirrored("13912340702", second.getId())));
		// Checked after the second sync, the first user's row is still present and still single,
		// neither removed nor duplicated.
		assertEquals(1, mirrored("13912340702", first.getId()));
	}

	/**
	 * Counts the mirror rows with this phone owned by this user id, through the same provider the
	 * app writes to.
	 */
	static int mirrored(String phone, String cuid) {
		Cursor rows = WeiMiApplication.getApplication().getContentResolver().query(ContactInfoProvider.CONTENT_URI, null,
				ContactInfoHolder.Table.PHONE + "=? and " + ContactInfoHolder.Table.CUID + "=?", new String[] { phone, cuid }, null);
		try {
			return rows.getCount();
		} finally {
			rows.close();
		}
	}
}
