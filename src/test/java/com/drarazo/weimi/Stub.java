package com.drarazo.weimi;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calrelor.sptas.R;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;

import org.bu.android.misc.SystemStatusHelper;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stub.server.StubServer;

/** Starts the stand-in server once for the test JVM. */
public class Stub {

	private static StubServer server;

	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = StubServer.start();
			} catch (BindException e) {
				// already started from another test class's sandbox
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/** Registers the user on the stand-in (if new) and logs the app in through the Login screen. */
	public static UserInfo loggedIn(String phone, String pwd) {
		server();
		post("/wxlh/sysManage/GetSMSValidateCode", "PHNUM=" + phone + "&SMP=2");
		post("/wxlh/sysManage/Register", "PHONENU=" + phone + "&PWD=" + pwd + "&VCODE=" + StubServer.lastSmsCode(phone));
		Login login = loginScreen();
		int profiles = count("POST /wxlh/sysManage/GetUserInfo");
		((EditText) login.findViewById(R.id.ptas_number_input)).setText(phone);
		((EditText) login.findViewById(R.id.ptas_pwd_input)).setText(pwd);
		login.findViewById(R.id.ptas_number_submit).performClick();
		// landed: the session on both sides, the user row, and the two profile fetches the login starts
		assertTrue("logged in", ContactsTest.until(() -> {
			UserInfo u = UserInfoHolder.getLastUserInfo();
			String session = WeiMiApplication.getSessionId();
			return login.isFinishing() && session != null && server().hasSession(session) && u != null && phone.equals(u.getPhone())
					&& u.getId() != null && count("POST /wxlh/sysManage/GetUserInfo") >= profiles + 2 && FriendsInfoHolder.queryByUid(u.getId(), u.getId()) != null;
		}));
		StartTest.run(300);
		// past the Login screen's 5 s check, whose toast would stand for the next screen's
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		org.robolectric.shadows.ShadowToast.reset();
		return UserInfoHolder.getLastUserInfo();
	}

	/**
	 * Opens the Login screen and, when online, lets its load balancing answer first, as it does before a user has typed:
	 * a later answer resends a pending login and cancels the heartbeat that the login arms.
	 */
	public static Login loginScreen() {
		int balanced = count("UDP " + RequestCodes.LOAD_BALANCING);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		if (SystemStatusHelper.isNetworkAvailable()) {
			assertTrue("load balanced", ContactsTest.until(() -> count("UDP " + RequestCodes.LOAD_BALANCING) > balanced));
			StartTest.run(300);
		}
		return login;
	}

	/** How often the stand-in has received the request, e.g. "UDP 0100" or "POST /wxlh/...". */
	public static int count(String request) {
		return Collections.frequency(server().requests(), request);
	}

	/** Posts a form to the stand-in as another device would; gives the HTTP status. */
	public static int post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.HTTP_PORT + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			int status = c.getResponseCode();
			c.disconnect();
			return status;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
