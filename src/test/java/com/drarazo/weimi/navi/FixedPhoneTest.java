/*
 * Tests the fixed-line phone screens: marking a number with a name and a place picked on the map,
 * refusing incomplete marks, and sharing a location. Each test starts with the stub server,
 * logged-in user "90021" and a fixed location fix. The assertions read the server's marks, its
 * request log and the latest toast.
 */
package com.drarazo.weimi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.location.Geo;
import com.drarazo.weimi.location.SelectLoction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FixedPhoneTest {

	@Before
	public void user() {
		Stub.server();
		Geo.user("90021");
		// The mark must later carry this fix's latitude, 23.1291, and the share request's path is
		// built from this coordinate pair.
		LocationManagerProxy.setFix(23.1291, 113.2644, "广州市", "020");
	}

	/**
	 * Clicks the last child of the action bar's action row, the confirming action on the screens
	 * used here.
	 */
	static void option(Activity acty) {
		ViewGroup actions = (ViewGroup) acty.findViewById(R.id.actionbar_actions);
		actions.getChildAt(actions.getChildCount() - 1).performClick();
	}

	static FixedPhoneMarker openMarker(String phone) {
		FixedPhoneInfo info = new FixedPhoneInfo();
		info.setPhone(phone);
		Application app = RuntimeEnvironment.getApplication();
		// tomark starts the marker screen from the application context, so its intent is read from
		// the application's record before the screen is built.
		FixedPhoneMarkerMaster.FixedPhoneMarkerHolder.tomark(app, info);
		return Robolectric.buildActivity(FixedPhoneMarker.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** A fixed-line phone gets a name and a place picked on the map; the mark reaches the server. */
	@Test
	public void marksAFixedPhone() {
		FixedPhoneMarker marker = openMarker("02088886666");
		((EditText) marker.findViewById(R.id.fixed_name)).setText("天河店");
		marker.findViewById(R.id.fixed_addr).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(marker).getNextStartedActivityForResult();
		SelectLoction select = Robolectric.buildActivity(SelectLoction.class, pick.intent).setup().get();
		// Gives the location screen time to settle on the fix before it is confirmed.
		StartTest.run(1600);
		option(select);
		// Returns the chosen place to the marker as a real return would.
		shadowOf(marker).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		option(marker);
		StartTest.eventually(() -> {
			Map<String, String> mark = Stub.server().marks().get("02088886666");
			assertEquals("天河店", mark.get("name"));
			assertEquals("23.1291", mark.get("lat"));
			// maker is the id of the user logged in by the setup.
			assertEquals("90021", mark.get("maker"));
			assertEquals("已记录，经核实后将采纳~~", ShadowToast.getTextOfLatestToast());
		});
	}

	/** Without a name, or without a place, nothing is sent. */
	@Test
	public void markNeedsNameAndPlace() {
		FixedPhoneMarker marker = openMarker("02088887777");
		// With neither name nor place, the name is checked first; once a name is set, the missing
		// place is reported.
		option(marker);
		assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
		((EditText) marker.findViewById(R.id.fixed_name)).setText("x");
		option(marker);
		assertEquals("请标注位置", ShadowToast.getTextOfLatestToast());
		// Lets any request that might have left arrive before checking that the server holds no
		// mark.
		StartTest.run(300);
		assertEquals(null, Stub.server().marks().get("02088887777"));
	}

	/** The alert's share opens on the fix, gets a short link for it and offers the share menu. */
	@Test
	public void sharesThePhonesLocation() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FixedPhoneShare.class).putExtra("phone", "13911112222");
		FixedPhoneShare share = Robolectric.buildActivity(FixedPhoneShare.class, intent).setup().get();
		StartTest.eventually(() -> {
			// The short-link request carries the fix's latitude and longitude in its path.
			assertTrue(Stub.server().requests().contains("POST /nv/url/23.1291/113.2644/end"));
			PopupWindow pop = shadowOf(share.getApplication()).getLatestPopupWindow();
			assertEquals("通过以下方式分享您的位置：", ((TextView) pop.getContentView().findViewById(R.id.notes)).getText().toString());
		});
	}
}
