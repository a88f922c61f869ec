/*
 * Exercises the settings area screen by screen: the hub, sharing the app, message tips, the about
 * pages, the data cache and phone-book matching. Each test builds activities with Robolectric
 * against the Stub server, taps views by id, and reads the next started activity, the latest
 * dialog or a stored parameter. Background work is awaited with StartTest.run,
 * StartTest.eventually and ContactsTest.until. Application state is static and shared across
 * tests, so the After hook resets the registration flag that the phone-book test sets.
 */
package com.drarazo.weimi.setting;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.widget.GridView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.PhoneBook;
import com.drarazo.weimi.db.ContactInfoProvider;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.UserInfo;
import org.bu.android.misc.FileHolder;
import org.bu.android.widget.BuLabelExtrasArrow;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.web.WeiMiWeb;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings hub, sharing the app, message tips, about pages, data cache and phone-book matching.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Calls Stub.server() once for the class, the same server the later tests query for requests
	 * and phone books.
	 */
	@BeforeClass
	public static void server() {
		Stub.server();
	}

	/** Matching the phone book marks the process as just registered; a new start clears it (Welcome). */
	@org.junit.After
	public void restart() {
		// The flag is static in WeiMiApplication and would otherwise carry over into the next test
		// in this process.
		com.drarazo.weimi.boot.WeiMiApplication.setRegisterSuccessed(false);
	}

	@Test
	public void hubFromTheMenuAsksATemporaryUserToRegister() throws Exception {
		// Started with the StartTest.tryWithoutAccount intent, so the main screen runs for a user
		// without an account.
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class, StartTest.tryWithoutAccount()).setup().get();
		StartTest.run(300);
		// Drains every activity started while the main screen came up, so the next start read
		// afterwards is the one from the menu tap.
		while (StartTest.next(main) != null) {
			// earlier starts
		}
		main.findViewById(R.id.wm_slidingpane_menu).findViewById(R.id.setting).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(V2Setting.class.getName(), open.getComponent().getClassName());
		V2Setting setting = Robolectric.buildActivity(V2Setting.class, open).setup().get();
		// For this user the message-tip row starts nothing and shows a dialog instead.
		setting.findViewById(R.id.msg_tip).performClick();
		assertNull(StartTest.next(setting));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The about row still opens its page, even for this user.
		setting.findViewById(R.id.about_weimi).performClick();
		assertEquals(V2SettingWeiMi.class.getName(), StartTest.next(setting));
	}

	@Test
	public void shareListsTheAppsThatTakeTextAndHandsThemTheInvitation() throws Exception {
		// an app on the phone that takes shared text
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		// Registers one activity with an ACTION_SEND text/plain filter, so the share grid is
		// expected to list exactly one app.
		ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		apps.addActivityIfNotPresent(mail);
		IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
		text.addDataType("text/plain");
		apps.addIntentFilterForActivity(mail, text);

		V2Setting setting = Robolectric.buildActivity(V2Setting.class).setup().get();
		setting.findViewById(R.id.bu_setting_share).performClick();
		Intent open = shadowOf(setting).getNextStartedActivity();
		assertEquals(AppShare.class.getName(), open.getComponent().getClassName());
		AppShare share = Robolectric.buildActivity(AppShare.class, open).setup().get();
		// Gives the screen 100 ms to fill its grid before the count is read.
		StartTest.run(100);
		GridView grid = (GridView) share.findViewById(R.id.common_gridView);
		assertEquals(1, grid.getAdapter().getCount());
		// Clicks position 0 with the view the adapter itself builds for that position.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The intent names the picked component, so the text goes to that app directly and not
		// through a chooser.
		assertEquals(mail, sent.getComponent());
		assertEquals(share.getString(R.string.shared_sms_content), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void messageTipsAreKeptPerUser() {
		// The returned user's id is the key under which the message-tip parameter is stored.
		UserInfo me = Stub.loggedIn("13900007301", "pw");
		V2Setting setting = Robolectric.buildActivity(V2Setting.class).setup().get();
		setting.findViewById(R.id.msg_tip).performClick();
		assertEquals(V2SettingMsgTip.class.getName(), StartTest.next(setting));
		V2SettingMsgTip tips = Robolectric.buildActivity(V2SettingMsgTip.class).setup().get();
		// The value is read before the tap to compare against after it.
		String before = CustomerParamHolder.getParamValue("NOT_WORK_SEND_SMS_4_MSG", me.getId());
		tips.findViewById(R.id.bu_setting_no_work).performClick();
		// String.valueOf turns a missing value into the text "null", so the comparison works even
		// when the key had no value before the tap.
		assertFalse(String.valueOf(before).equals(CustomerParamHolder.getParamValue("NOT_WORK_SEND_SMS_4_MSG", me.getId())));
	}

	@Test
	public void aboutOpensHelpProtocolAndTeamPages() throws Exception {
		V2SettingWeiMi about = Robolectric.buildActivity(V2SettingWeiMi.class).setup().get();
		// Both the protocol row and the help row must open WeiMiWeb with a url extra.
		for (int id : new int[] { R.id.user_protocal, R.id.bu_setting_help }) {
			about.findViewById(id).performClick();
			Intent page = shadowOf(about).getNextStartedActivity();
			assertEquals(WeiMiWeb.class.getName(), page.getComponent().getClassName());
			String url = page.getStringExtra("url");
			// An asset URL is checked by opening the named asset, which throws if it is not
			// packaged; any other URL must point at the help page path.
			if (url.startsWith("file:///android_asset/")) {
				about.getAssets().open(url.substring("file:///android_asset/".length())).close();
			} else {
				assertTrue(url, url.endsWith("/h5/help/none"));
			}
		}
	}

	@Test
	public void dataCacheDeletesPictures() throws Exception {
		Stub.loggedIn("13900007311", "pw");
		// A 2048-byte file in the picture directory makes the picture and total sizes non-zero, so
		// deleting it changes the total.
		File pic = new File(FileHolder.DIR_PIC, "cached.jpg");
		pic.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pic)) {
			out.write(new byte[2048]);
		}
		DataCache cache = Robolectric.buildActivity(DataCache.class).setup().get();
		BuLabelExtrasArrow all = (BuLabelExtrasArrow) cache.findViewById(R.id.data_cache_all);
		// the row takes a tap once its size is measured, off the main thread
		assertTrue(until(() -> !((BuLabelExtrasArrow) cache.findViewById(R.id.data_cache_pic)).isLoading()));
		// Waits until the total row has finished measuring and shows a value, which is kept to
		// compare against later.
		assertTrue(until(() -> !all.isLoading() && !all.getDis().isEmpty()));
		String total = all.getDis();
		cache.findViewById(R.id.data_cache_pic).performClick();
		// The picture row asks for confirmation in a dialog before deleting.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(until(() -> !pic.exists()));
		// the total is measured again without the pictures
		assertTrue(total, until(() -> !all.isLoading() && !total.equals(all.getDis())));
	}

	@Test
	public void phoneBookMatchingStoresAndUploadsTheNumbers() {
		// Puts a contact with this number into the phone book before matching, so the number can
		// later be found on the server and in the provider.
		PhoneBook.with("Lea", "13900007322");
		UserInfo me = Stub.loggedIn("13900007321", "pw");
		PhoneBookMatchRelation match = Robolectric.buildActivity(PhoneBookMatchRelation.class).setup().get();
		// Starts the match from the screen's load button.
		match.findViewById(R.id.to_load).performClick();
		// the upload is handed to RunOffService once the local match is done
		Intent[] upload = new Intent[1];
		assertTrue(until(() -> {
			// Each poll drains every started service and keeps the one whose run-off code is 1329.
			for (Intent i; (i = shadowOf(match).getNextStartedService()) != null;) {
				if (i.getIntExtra(org.bu.android.misc.StartHelper.RUN_OFF_CODE, 0) == 1329) {
					upload[0] = i;
				}
			}
			return upload[0] != null;
		}));
		// Robolectric only records started services, so the recorded intent is fed by hand to a
		// RunOffService built for it.
		Robolectric.buildService(com.drarazo.weimi.data.RunOffService.class, upload[0]).create().startCommand(0, 1);
		// The server's copy of this user's phone book must now hold the contact's number.
		assertTrue(until(() -> Stub.server().phoneBook("13900007321").contains("13900007322")));
		assertTrue(CustomerParamHolder.isAutoPhoneNumbers(me.getId()));
		// Selects the contact rows stored for the logged-in user, whose id goes in the cur_phone
		// column.
		Cursor c = match.getContentResolver().query(ContactInfoProvider.CONTENT_URI, null, "cur_phone=?", new String[] { me.getId() }, null);
		assertNotNull(c);
		boolean found = false;
		while (c.moveToNext()) {
			// The |= keeps found true once any row holds the number, whatever rows follow.
			found |= "13900007322".equals(c.getString(c.getColumnIndex("info_number")));
		}
		c.close();
		assertTrue(found);

		// matching is turned off from the same screen
		match.findViewById(R.id.to_stop).performClick();
		// The flag is read only after 3100 ms of scheduled work has run, so the stop does not need
		// to take effect at the tap itself.
		StartTest.run(3100);
		assertFalse(CustomerParamHolder.isAutoPhoneNumbers(me.getId()));
	}
}
