/*
 * Drives a logout from the settings screen and then checks the next start of the app. The test
 * logs in through Stub, opens V2Setting, taps the logout button and confirms the dialog. Before
 * confirming, it installs a SecurityManager that records and refuses System.exit, so the test
 * process survives the exit the logout performs. It then checks, in order: the exit status, the
 * local logout flag and cleared user info, the server-side session, the UDP logout request, a
 * launch of the home screen and the absence of the heartbeat alarm. Last, a fresh Welcome must
 * forward to Login.
 */
package com.drarazo.weimi.setting;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calrelor.sptas.R;
import com.drarazo.weimi.Login;
import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.Welcome;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;

import java.security.Permission;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Logging out from the settings. On a phone it ends the process, so it has a test JVM of its own: no test runs after it
 * on the stopped connection.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	/**
	 * Calls Stub.server() once before any test, the same call the test later uses to query the
	 * server.
	 */
	@BeforeClass
	public static void server() {
		Stub.server();
	}

	@Test
	public void logoutEndsTheSessionAndTheNextStartOpensLogin() {
		Stub.loggedIn("13900000308", "pass308");
		// Read before the logout, so the final server check looks up this exact session.
		String session = WeiMiApplication.getSessionId();
		ActivityController<V2Setting> controller = Robolectric.buildActivity(V2Setting.class).setup();
		V2Setting settings = controller.get();
		// Drops activities started while logging in, so the getNextStartedActivity call after the
		// logout sees what the logout started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		settings.findViewById(R.id.bu_setting_logout_btn).performClick();
		// logout4Active ends the process: here the exit is refused and noted
		String[] exit = { null };
		// The empty checkPermission lets every other permission check pass; only exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// The status is recorded before throwing, so the assertion can see "exit 0" even
				// though the exit never completes.
				exit[0] = "exit " + status;
				throw new SecurityException(exit[0]);
			}
		});
		try {
			AccountSettingsTest.confirmDialog();
			try {
				until(() -> exit[0] != null);
			} catch (SecurityException e) {
				// the exit, refused on the main thread
			}
			// the logout result comes three times: each later one reaches the exit as well
			for (int i = 0; i < 10; i++) {
				// Each idle stops at the first refused exit, so idling is retried, up to 10 times,
				// until one pass drains the looper with no exit left and the loop breaks.
				try {
					shadowOf(Looper.getMainLooper()).idle();
					break;
				} catch (SecurityException e) {
				}
			}
		} finally {
			// Removed in finally, so a failing step still leaves exits allowed and the activity
			// destroyed.
			System.setSecurityManager(null);
			controller.destroy();
		}
		assertEquals("exit 0", exit[0]);
		assertTrue(SystemParamHolder.isLogout());
		assertNull(UserInfoHolder.getLastUserInfo());
		// Retried until it holds, because the server may end the session after the client has
		// already moved on.
		StartTest.eventually(() -> assertFalse(Stub.server().hasSession(session)));
		assertTrue(Stub.server().requests().contains("UDP " + RequestCodes.LOGOUT));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
		// Every scheduled alarm is checked, so the heartbeat alarm must be gone rather than merely
		// not be the first one.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			assertFalse(HeartBeatMaster.ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction()));
		}

		// A new Welcome stands for the next start of the app; after the logout it must open Login.
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertTrue(until(() -> shadowOf(welcome).peekNextStartedActivity() != null));
		assertEquals(Login.class.getName(), StartTest.next(welcome));
	}
}
