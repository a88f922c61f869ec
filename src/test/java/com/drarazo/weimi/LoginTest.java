/*
 * Drives login and session upkeep against StubServer, which Stub.server() sets up once per class.
 * typed() fills in the Login screen and submits it without waiting, so callers wait with until or
 * StartTest.run. The tests check the main screen and the heartbeat alarm after a login, and
 * refusals that send no extra LOGIN request. Two tests send hand-built UDP packets to the server's
 * session port from a separate socket, then fire the heartbeat alarm by hand. One packet comes
 * from another address and makes the app fetch offline messages again; the other is a login from
 * another device, which forces a logout to Login.
 */
package com.drarazo.weimi;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.calrelor.sptas.R;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;
import com.drarazo.weimi.plat.WeiMiPlat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stub.server.StubServer;

/**
 * Logging in from the Login screen, staying connected by the heartbeat, and the forced logout, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Runs before any test in the class, so the server exists before the first login.
	 */
	@BeforeClass
	public static void server() {
		Stub.server();
	}

	static Login typed(String account, String pwd) {
		Login login = Stub.loginScreen();
		((EditText) login.findViewById(R.id.ptas_number_input)).setText(account);
		((EditText) login.findViewById(R.id.ptas_pwd_input)).setText(pwd);
		login.findViewById(R.id.ptas_number_submit).performClick();
		return login;
	}

	@Test
	public void loginOpensMainScreenAndArmsHeartbeat() {
		UserInfo user = Stub.loggedIn("13900000101", "pass101");
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(WeiMiPlat.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000101", user.getPhone());
		assertTrue(user.getValnotorNo().startsWith("wm"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The next scheduled alarm is the heartbeat; its saved intent carries
		// HeartBeatMaster.ACTION.
		assertEquals(HeartBeatMaster.ACTION, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());

		// the navi number logs in as well
		Login byNavi = typed(user.getValnotorNo(), "pass101");
		// The screen finishes only once the login is accepted, so this shows the navi number works
		// as an account name.
		assertTrue(until(byNavi::isFinishing));
	}

	@Test
	public void wrongPasswordEmptyFieldOrNoNetworkIsRefused() {
		// The account exists, so the next attempt fails on the password alone.
		Stub.loggedIn("13900000102", "pass102");
		Login wrong = typed("13900000102", "wrong102");
		// showedToast: the screen's own 5 s "network" check may toast after it
		assertTrue(until(() -> ShadowToast.showedToast(wrong.getString(R.string.login_error_user))));
		assertFalse(wrong.isFinishing());

		// Counts LOGIN requests after the wrong-password attempt. The equal count at the end
		// proves that neither the empty-password attempt nor the offline attempt reached the
		// server.
		int logins = Stub.count("UDP " + RequestCodes.LOGIN);
		// Reset so that showedToast matches only toasts from the attempt that follows.
		ShadowToast.reset();
		typed("13900000102", "");
		StartTest.run(300);
		assertTrue(ShadowToast.showedToast(wrong.getString(R.string.bu_pwd_pwd_is_empty)));

		ShadowToast.reset();
		ConnectivityManager cm = (ConnectivityManager) wrong.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		typed("13900000102", "pass102");
		StartTest.run(300);
		assertTrue(ShadowToast.showedToast(wrong.getString(R.string.net_work_message)));
		assertEquals(logins, Stub.count("UDP " + RequestCodes.LOGIN));
	}

	@Test
	public void heartbeatFromAnotherAddressFetchesOfflineDataAgain() throws Exception {
		UserInfo user = Stub.loggedIn("13900000104", "pass104");
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// A friend with a message waiting gives the refetch something to deliver.
		String friend = Stub.server().addUser("13900000105", "pass105", "Friend105");
		Stub.server().makeFriends("13900000104", "13900000105");
		Stub.server().leaveMessage("13900000105", "13900000104", "while the address changed");
		// the login's own exchange ends with the app's receipt of the friends reply
		assertTrue(until(() -> {
			List<String> requests = Stub.server().requests();
			int recommended = requests.lastIndexOf("UDP " + RequestCodes.RECOMMEND_OWN_TO_FRIENDS);
			return recommended >= 0 && requests.subList(recommended, requests.size()).contains("UDP " + RequestCodes.RECEIVED_A_NOTICE);
		}));

		// then the session is seen from another address: the app's next heartbeat gets '2'
		String header = "10" + String.format("%5d", 33) + String.format("%16s", WeiMiApplication.getSessionId()) + RequestCodes.HEART_BEAT + "000000";
		byte[] packet = (header + (char) 0x1A).getBytes(StandardCharsets.UTF_8);
		// A fresh socket sends from another local port, so the server sees this session from a
		// different address. try-with-resources closes the socket.
		try (DatagramSocket other = new DatagramSocket()) {
			other.setSoTimeout(20000);
			other.send(new DatagramPacket(packet, packet.length, new InetSocketAddress(StubServer.HOST, StubServer.SESSION_PORT)));
			// Waiting for the reply, with a 20 s timeout, ensures the server has handled the
			// packet before the app's heartbeat is fired.
			other.receive(new DatagramPacket(new byte[64], 64));
		}
		// Sending the PendingIntent fires the heartbeat now instead of at its scheduled time.
		alarms.getNextScheduledAlarm().operation.send();
		assertTrue(until(() -> !TimeLineHolder.queryAll(friend, user.getId()).isEmpty()));
		assertEquals("while the address changed", TimeLineHolder.queryAll(friend, user.getId()).get(0).getBody());
	}

	@Test
	public void heartbeatAfterLoginFromAnotherDeviceForcesLogout() throws Exception {
		Stub.loggedIn("13900000103", "pass103");
		Application app = RuntimeEnvironment.getApplication();
		// Cleared so that the peek below sees only what the forced logout starts.
		shadowOf(app).clearNextStartedActivities();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		// another device logs in: the next heartbeat gets '1', the silent login gets status 4
		int logins = Stub.count("UDP " + RequestCodes.LOGIN);
		String body = "{\"PHONENU\":\"13900000103\",\"PWD\":\"pass103\",\"IMEI\":\"other-device\",\"NVNU\":\"\"}";
		// "%16s" of an empty string gives sixteen spaces for the missing session, and "%15s"
		// right-aligns "1" in fifteen characters.
		String header = "10" + String.format("%5d", 48 + body.length()) + String.format("%16s", "") + String.format("%15s", "1") + RequestCodes.LOGIN
				+ "000000";
		byte[] packet = (header + body + (char) 0x1A).getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket other = new DatagramSocket()) {
			// No reply is read here; the LOGIN count below shows when the server has handled it.
			other.send(new DatagramPacket(packet, packet.length, new InetSocketAddress(StubServer.HOST, StubServer.SESSION_PORT)));
		}
		// the stand-in has handled it once it lists it
		assertTrue(until(() -> Stub.count("UDP " + RequestCodes.LOGIN) > logins));
		// This heartbeat is the one that should learn of the other device and force the logout.
		alarms.getNextScheduledAlarm().operation.send();
		assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(LoginMaster.EXTRA_FORCED, false));
		// The forced logout also removes the stored user.
		assertNull(UserInfoHolder.getLastUserInfo());

		// a forced login keeps Back on the Login screen
		Login login = Robolectric.buildActivity(Login.class, next).setup().get();
		shadowOf(app).clearNextStartedActivities();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on a forced Login screen starts no other activity.
		assertNull(StartTest.next(login));
	}
}
