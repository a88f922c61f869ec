package com.drarazo.weimi;

import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.calrelor.sptas.R;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.ptas_number_input)).setText(phone);
		((EditText) login.findViewById(R.id.ptas_pwd_input)).setText(pwd);
		login.findViewById(R.id.ptas_number_submit).performClick();
		for (int i = 0; i < 100 && !(login.isFinishing() && WeiMiApplication.getSessionId() != null); i++) {
			StartTest.run(100);
		}
		StartTest.run(300);
		// past the Login screen's 5 s check, whose toast would stand for the next screen's
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		org.robolectric.shadows.ShadowToast.reset();
		UserInfo user = UserInfoHolder.getLastUserInfo();
		assertNotNull("logged in", WeiMiApplication.getSessionId());
		return user;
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
