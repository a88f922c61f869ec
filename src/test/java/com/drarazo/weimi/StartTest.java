package com.drarazo.weimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.VerticalViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

import com.calrelor.sptas.R;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.plat.WeiMiPlat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * Start and route, and trying the app without an account, from the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		Stub.server();
	}

	/** Lets the main looper and the app's own threads run for about ms milliseconds. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			// 20 ms of real time, even where a sleep on this thread is cut short
			for (long wake = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(20); System.nanoTime() < wake;) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// keep waiting the real time
				}
			}
		}
	}

	/** Lets the app run until the checks pass (at most 20 s of real time), then runs them once more. */
	public static void eventually(Runnable checks) {
		for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); System.nanoTime() < end;) {
			try {
				checks.run();
				return;
			} catch (AssertionError | RuntimeException e) {
				run(100);
			}
		}
		checks.run();
	}

	public static String next(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Swipes the guide to its last page and taps "try" there, as a user does. */
	public static Intent tryWithoutAccount() {
		FeatureGuide guide = Robolectric.buildActivity(FeatureGuide.class).setup().get();
		VerticalViewPager pager = (VerticalViewPager) guide.findViewById(R.id.pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		run(100);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(R.id.guid_ll).getVisibility() == View.VISIBLE) {
				page.findViewById(R.id.tmp_btn).performClick();
			}
		}
		run(1500);
		return shadowOf(guide).getNextStartedActivity();
	}

	@Test
	public void welcomeRoutesToGuideOrLogin() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		run(500);
		assertEquals(FeatureGuide.class.getName(), next(welcome));
		assertTrue(welcome.isFinishing());

		UserInfo user = new UserInfo();
		user.setId("10001");
		user.setValnotorNo("8800001");
		user.setPhone("13800000001");
		user.setPassword("secret1");
		UserInfoHolder.save(user);
		SystemParamHolder.saveOrUpdate("logut_outed", "true");
		Welcome again = Robolectric.buildActivity(Welcome.class).setup().get();
		run(500);
		assertEquals(Login.class.getName(), next(again));
	}

	/** A stored user who starts offline is routed to the main screen once, while the load balancer fails. */
	@Test
	public void storedUserStartingOfflineOpensMainScreenOnce() {
		UserInfo user = new UserInfo();
		user.setId("10002");
		user.setPhone("13800000002");
		user.setPassword("secret2");
		UserInfoHolder.save(user);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
		run(1500);
		assertEquals(WeiMiPlat.class.getName(), next(welcome.get()));
		assertNull(next(welcome.get()));
		welcome.destroy();
	}

	@Test
	public void tryWithoutAccountOpensMainScreenAndIsFoundAtNextStart() {
		Intent intent = tryWithoutAccount();
		assertEquals(WeiMiPlat.class.getName(), intent.getComponent().getClassName());
		assertTrue(UserInfoHolder.getLastUserInfo().isTmpUser());

		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class, intent).setup().get();
		run(500);
		assertNotNull(main.findViewById(R.id.actionbar));
		assertNotNull(main.findViewById(R.id.wm_slidingpane_menu).findViewById(R.id.user_display));
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		for (String tab : new String[] { "MatterMainFrg", "ContactsMainFrg", "DiscoverMainFrg", "MsgMainFrg" }) {
			tabs.setCurrentTabByTag(tab);
			run(300);
			assertTrue(tab, main.getSupportFragmentManager().findFragmentByTag(tab).isVisible());
		}
		// recreated, as on a rotation: a tab first opened afterwards still opens the menu from its avatar
		WeiMiPlat again = Robolectric.buildActivity(WeiMiPlat.class, intent).setup().recreate().get();
		((FragmentTabHost) again.findViewById(android.R.id.tabhost)).setCurrentTabByTag("ContactsMainFrg");
		run(300);
		again.getSupportFragmentManager().findFragmentByTag("ContactsMainFrg").getView().findViewById(R.id.user_icon).performClick();
		run(500);
		// a frame lets the pane settle where the slide ends
		again.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		assertTrue(((SlidingPaneLayout) again.findViewById(R.id.wm_slidingpane_layout)).isOpen());

		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// a stored user is routed once the load balancer has answered over UDP
		assertTrue(com.drarazo.weimi.contact.v2.ContactsTest.until(() -> shadowOf(welcome).peekNextStartedActivity() != null));
		assertEquals(WeiMiPlat.class.getName(), next(welcome));
	}
}
