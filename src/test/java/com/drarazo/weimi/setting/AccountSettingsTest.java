/*
 * Tests the account screens reached from the settings and login screens against the stub server:
 * password, navi number, bound phone and email, password recovery by mail, feedback and the app
 * update. open taps a row and builds whatever screen that tap started, so screens are reached the
 * way a user reaches them. send and confirmDialog wait for the server's answer to show as a toast,
 * an alert or the screen closing. Each test logs in with its own number.
 */
package com.drarazo.weimi.setting;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.LabelEditText;
import com.drarazo.weimi.Login;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.Welcome;
import com.drarazo.weimi.db.UserInfoHolder;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The account screens reached from the settings: password, navi number, phone, email, forgotten password, feedback,
 * the update.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

	@BeforeClass
	public static void server() {
		// One stub server for the whole class.
		Stub.server();
	}

	/** Taps a row of one screen and builds the screen it starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int row) {
		// Clears the record of started activities so that the intent read next is the one this tap
		// started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			// The started class is loaded by name and built with the started intent; the cast to T
			// is unchecked, so the caller's type must match.
			return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		} catch (ClassNotFoundException e) {
			// A started class that cannot be loaded becomes an unchecked failure.
			throw new IllegalStateException(e);
		}
	}

	static Activity accountDetail() {
		return Robolectric.buildActivity(AccoutInfoDetail.class).setup().get();
	}

	/**
	 * Taps the action bar's send action and waits for a toast, an alert or the screen to close (the UDP queue wakes
	 * every 5 s).
	 */
	static void send(Activity screen) {
		// Clears old toasts so that only a toast raised by this send ends the wait.
		ShadowToast.reset();
		// The dialog showing before the tap; only a different dialog counts below.
		Dialog before = ShadowDialog.getLatestDialog();
		ViewGroup actions = (ViewGroup) screen.findViewById(R.id.actionbar_actions);
		actions.getChildAt(actions.getChildCount() - 1).performClick();
		// && binds tighter than ||, so a dialog ends the wait only if it is new and has a confirm
		// button. until's result is not checked here; callers assert on what they expect.
		until(() -> ShadowToast.getLatestToast() != null || screen.isFinishing() || ShadowDialog.getLatestDialog() != before && alert());
	}

	static boolean alert() {
		// An alert is a latest dialog that holds a confirm button.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null;
	}

	/** Waits for the alert dialog and confirms it. */
	static void confirmDialog() {
		// Fails if no alert appears within until's polling.
		assertTrue(until(AccountSettingsTest::alert));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm).performClick();
	}

	@Test
	public void changePasswordRefusesWrongOldOne() {
		Stub.loggedIn("13900000301", "pass301");
		ChangePwd screen = open(accountDetail(), R.id.bu_change_passwd);
		((LabelEditText) screen.findViewById(R.id.ptas_pwd_old)).setEdit("wrong301");
		((LabelEditText) screen.findViewById(R.id.ptas_pwd_new)).setEdit("newpass301");
		((LabelEditText) screen.findViewById(R.id.ptas_pwd_confirm)).setEdit("newpass301");
		send(screen);
		// A wrong old password is refused with a toast, and the screen stays open.
		assertEquals(screen.getString(R.string.bu_pwd_old_pwd_error), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		((LabelEditText) screen.findViewById(R.id.ptas_pwd_old)).setEdit("pass301");
		send(screen);
		// With the right old password, the screen closes and the stored user holds the new
		// password.
		assertTrue(until(screen::isFinishing));
		assertEquals("newpass301", UserInfoHolder.getLastUserInfo().getPassword());
		Stub.loggedIn("13900000301", "newpass301");
	}

	@Test
	public void naviNumberChangesOnlyOnce() {
		Stub.loggedIn("13900000302", "pass302");
		ChangeNaviNum screen = open(accountDetail(), R.id.bu_navi_number);
		((EditText) screen.findViewById(R.id.new_navi_number_edit)).setText("navi302a");
		send(screen);
		assertTrue(until(screen::isFinishing));
		assertEquals("navi302a", UserInfoHolder.getLastUserInfo().getValnotorNo());

		// A second change is refused: the toast says the number cannot change again, and the
		// stored value stays "navi302a".
		ChangeNaviNum again = open(accountDetail(), R.id.bu_navi_number);
		((EditText) again.findViewById(R.id.new_navi_number_edit)).setText("navi302b");
		send(again);
		assertEquals(again.getString(R.string.change_navi_number_tip_not_change_again), ShadowToast.getTextOfLatestToast());
		assertEquals("navi302a", UserInfoHolder.getLastUserInfo().getValnotorNo());
	}

	@Test
	public void rebindPhoneWithSmsCode() {
		Stub.loggedIn("13900000303", "pass303");
		RebindPhoneNum screen = open(accountDetail(), R.id.bu_phone_number);
		((EditText) screen.findViewById(R.id.ptas_number_input)).setText("13900000304");
		screen.findViewById(R.id.first_get_vercode).performClick();
		// The code sent to the new number is read from the stub server once it has one.
		assertTrue(until(() -> StubServer.lastSmsCode("13900000304") != null));
		((EditText) screen.findViewById(R.id.let_verification_code)).setText(StubServer.lastSmsCode("13900000304"));
		// Cleared so that the toast checked below is the submit's.
		ShadowToast.reset();
		screen.findViewById(R.id.ptas_number_submit).performClick();
		assertTrue(until(screen::isFinishing));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		Stub.loggedIn("13900000304", "pass303");
	}

	@Test
	public void boundEmailGetsTheForgottenPassword() {
		Stub.loggedIn("13900000305", "pass305");
		BindEmail bind = open(accountDetail(), R.id.bu_email);
		((EditText) bind.findViewById(R.id.input)).setText("u305@example.org");
		send(bind);
		// Binding ends with an alert, confirmed here, after which the screen is finishing.
		confirmDialog();
		assertTrue(bind.isFinishing());

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.ptas_number_input)).setText("13900000305");
		FetchPwd fetch = open(login, R.id.forget_pwd);
		// The number typed on the login screen is carried into the recovery form.
		assertEquals("13900000305", ((EditText) fetch.findViewById(R.id.input)).getText().toString());
		int mails = Stub.server().mails().size();
		// Clears the dialogs from the binding steps before the recovery send.
		ShadowDialog.reset();
		send(fetch);
		assertTrue(until(() -> Stub.server().mails().size() > mails));
		// The new mail goes to the bound address and carries the account's current password.
		assertEquals("to:u305@example.org password:pass305", Stub.server().mails().get(mails));
	}

	@Test
	public void feedbackReachesTheServer() {
		Stub.loggedIn("13900000306", "pass306");
		FeedBack screen = open(Robolectric.buildActivity(V2SettingWeiMi.class).setup().get(), R.id.bu_setting_feedback);
		((TextView) screen.findViewById(R.id.feedback_contact_input)).setText("");
		send(screen);
		// An empty input is refused with a toast.
		assertEquals(screen.getString(R.string.feedback_content_null), ShadowToast.getTextOfLatestToast());

		int stored = Stub.server().feedbacks().size();
		((TextView) screen.findViewById(R.id.feedback_contact_input)).setText("works well 306");
		send(screen);
		// Feedback is stored on the server once the input has text.
		assertTrue(until(() -> Stub.server().feedbacks().size() > stored));
		assertTrue(Stub.server().feedbacks().get(stored).toString().contains("works well 306"));
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// each start of the app constructs Welcome, which makes the app's folders the download is saved in
		Robolectric.buildActivity(Welcome.class);
		Stub.loggedIn("13900000307", "pass307");
		// The package bytes the server publishes, which the saved download must equal.
		byte[] apk = { 'P', 'K', 3, 4 };
		// Publishes release "99.0" with these bytes as its package.
		Stub.server().publishRelease("99.0", "faster", apk);
		// Clears started activities so that the next one read is the update screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		V2SettingWeiMi settings = Robolectric.buildActivity(V2SettingWeiMi.class).setup().get();
		settings.findViewById(R.id.bu_setting_checkversion_l).performClick();
		// The offer is an alert; confirming it starts AppUpdate with the new version in its extra.
		confirmDialog();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("99.0", next.getStringExtra("newVersion"));
		assertEquals(AppUpdate.class.getName(), next.getComponent().getClassName());

		AppUpdate update = Robolectric.buildActivity(AppUpdate.class, next).setup().get();
		// Waits until the download has finished and the install screen has been started.
		StartTest.eventually(() -> assertNotNull(shadowOf(update).peekNextStartedActivity()));
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the saved file, whose bytes must match the published
		// package.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertTrue(Stub.server().requests().contains("GET /wxlh/download/99.0.apk"));
	}
}
