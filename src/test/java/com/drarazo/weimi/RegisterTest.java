/*
 * Covers registration against StubServer. codeRequested() submits a number on RegisterPhone and
 * builds the DoRegister screen the app opens with the PHONENU extra; submit() fills in the code
 * and password and taps submit. The first test reaches RegisterPhone through Welcome and the last
 * FeatureGuide page, reads the issued SMS code via StubServer.lastSmsCode, and expects WeiMiPlat,
 * a stored user and a LOGIN request. The second test submits a corrupted code, then sets
 * smsCodeValidMillis to -1 so the code is treated as expired. It restores the old value in a
 * finally block.
 */
package com.drarazo.weimi;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.VerticalViewPager;
import android.view.View;
import android.widget.EditText;

import com.calrelor.sptas.R;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.plat.WeiMiPlat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * Registering from the guide: number, SMS code from the stand-in, password, then the automatic login.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@BeforeClass
	public static void server() {
		Stub.server();
	}

	/** Types the number on RegisterPhone; the stand-in issues a code and DoRegister opens for it. */
	static DoRegister codeRequested(Intent registerPhone, String phone) {
		RegisterPhone screen = Robolectric.buildActivity(RegisterPhone.class, registerPhone).setup().get();
		((EditText) screen.findViewById(R.id.ptas_number_input)).setText(phone);
		screen.findViewById(R.id.ptas_number_submit).performClick();
		// The next screen opens only after the server has answered the code request, so the test
		// polls for it.
		assertTrue(until(() -> shadowOf(screen).peekNextStartedActivity() != null));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DoRegister.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("PHONENU"));
		return Robolectric.buildActivity(DoRegister.class, next).setup().get();
	}

	static void submit(DoRegister screen, String code, String pwd) {
		((EditText) screen.findViewById(R.id.let_verification_code)).setText(code);
		((EditText) screen.findViewById(R.id.ptas_pwd_input)).setText(pwd);
		screen.findViewById(R.id.ptas_number_submit).performClick();
	}

	@Test
	public void registerFromGuideLogsTheNewUserIn() {
		// the phone's contacts provider, which a new registration reads
		com.drarazo.weimi.contact.PhoneBook.with();
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Welcome routes to the guide after about 500 ms of running.
		StartTest.run(500);
		FeatureGuide guide = Robolectric.buildActivity(FeatureGuide.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		VerticalViewPager pager = (VerticalViewPager) guide.findViewById(R.id.pager);
		// Passing false jumps to the last page without a smooth scroll.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		StartTest.run(100);
		// The pager holds several pages as children; the test clicks register on the page whose
		// guid_ll is visible.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(R.id.guid_ll).getVisibility() == View.VISIBLE) {
				page.findViewById(R.id.register_btn).performClick();
				break;
			}
		}
		Intent registerPhone = shadowOf(guide).getNextStartedActivity();
		assertEquals(RegisterPhone.class.getName(), registerPhone.getComponent().getClassName());

		DoRegister doRegister = codeRequested(registerPhone, "13900000201");
		// The code comes from the server's own record, so the test does not need to know its
		// value.
		submit(doRegister, StubServer.lastSmsCode("13900000201"), "pass201");
		assertTrue(until(() -> shadowOf(doRegister).peekNextStartedActivity() != null));
		// The automatic login after registering opens the main screen.
		assertEquals(WeiMiPlat.class.getName(), StartTest.next(doRegister));
		UserInfo user = UserInfoHolder.getLastUserInfo();
		assertEquals("13900000201", user.getPhone());
		assertTrue(user.getValnotorNo().startsWith("wm"));
		assertTrue(Stub.server().requests().contains("UDP " + RequestCodes.LOGIN));
	}

	@Test
	public void wrongOrExpiredCodeShowsItsError() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterPhone.class);
		DoRegister doRegister = codeRequested(intent, "13900000202");
		// The "x" prefix makes the code wrong whatever its value.
		submit(doRegister, "x" + StubServer.lastSmsCode("13900000202"), "pass202");
		// showedToast: the screen's own 5 s "network" check may toast after it
		assertTrue(until(() -> ShadowToast.showedToast("验证码错误")));

		ShadowToast.reset();
		long valid = StubServer.smsCodeValidMillis;
		// A negative validity is meant to make the freshly issued code expired.
		StubServer.smsCodeValidMillis = -1;
		try {
			submit(doRegister, StubServer.lastSmsCode("13900000202"), "pass202");
			assertTrue(until(() -> ShadowToast.showedToast("验证码已过期")));
		} finally {
			// Restored in finally because the static field outlives this test even if the
			// assertion fails.
			StubServer.smsCodeValidMillis = valid;
		}
		// Neither failed submit opened another screen.
		assertEquals(null, StartTest.next(doRegister));
	}
}
