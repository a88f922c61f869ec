/*
 * Tests the route result screen. Each of its first three action bar entries draws a route between
 * the fix and the destination and frames both ends. The driving menu starts real-time navigation
 * with the chosen strategy, which speaks when it starts and can switch modes. openRoute requests
 * the route from the application context, builds the screen from the intent that started, and lets
 * it settle; action clicks one entry and waits again.
 */
package com.drarazo.weimi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.location.Geo;
import com.drarazo.weimi.navi.rt.AMapRealTimeNavi;
import com.drarazo.weimi.widget.WeiMiMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	@Before
	public void user() {
		Geo.user("90011");
		// Every test routes from this fix, so the expected map centres are midpoints between it
		// and the destination.
		LocationManagerProxy.setFix(39.90, 116.40, "北京市", "010");
	}

	static AMapRouteResult openRoute(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		// requestMap starts the result screen from the application context; its intent is taken
		// from the application's record.
		new AMapRouteResultMaster.ReqAMapRouteResult(app).requestMap(lat, lng);
		Intent intent = shadowOf(app).getNextStartedActivity();
		AMapRouteResult acty = Robolectric.buildActivity(AMapRouteResult.class, intent).setup().get();
		StartTest.run(1200);
		return acty;
	}

	static void action(AMapRouteResult acty, int index) {
		((ViewGroup) acty.findViewById(R.id.actionbar_actions)).getChildAt(index).performClick();
		StartTest.run(500);
	}

	/**
	 * The map camera's target, which the tests compare with the midpoint of the start and the
	 * destination.
	 */
	static LatLng camera(AMapRouteResult acty) {
		return ((WeiMiMapView) acty.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
	}

	/** Car, bus and walk each draw a route from the fix to the destination and frame both ends. */
	@Test
	public void routesByCarBusAndWalk() {
		AMapRouteResult acty = openRoute(39.96, 116.46);
		for (int i = 0; i < 3; i++) {
			action(acty, i);
			// Midpoint of the fix (39.90, 116.40) and the destination (39.96, 116.46): 39.93 and
			// 116.43, within 0.001.
			assertEquals(39.93, camera(acty).latitude, 1e-3);
			assertEquals(116.43, camera(acty).longitude, 1e-3);
			assertNotEquals("无可达路线", ShadowToast.getTextOfLatestToast());
		}
		// After the third action, the confirm button that the driving test uses is hidden.
		assertEquals(View.GONE, acty.findViewById(R.id.make_sure_btn).getVisibility());
	}

	/** The strategy chosen in the driving menu is the one navigation calculates with; it starts and speaks. */
	@Test
	public void drivingMenuStartsNavigationWithTheChosenStrategy() {
		AMapRouteResult acty = openRoute(39.96, 116.46);
		action(acty, 0);
		acty.findViewById(R.id.make_sure_btn).performClick();
		PopupWindow pop = shadowOf(acty.getApplication()).getLatestPopupWindow();
		ListView list = findList(pop.getContentView());
		// Builds row 2 of the strategy list and clicks the row view itself, so the row's own click
		// handler runs rather than the list's item listener.
		list.getAdapter().getView(2, null, list).performClick();
		Intent intent = shadowOf(acty).getNextStartedActivity();
		assertEquals(AMapRealTimeNavi.class.getName(), intent.getComponent().getClassName());
		// The chosen strategy travels to navigation in the "method" extra.
		assertEquals(AMapNavi.DrivingShortDistance, intent.getIntExtra("method", -1));

		AMapRealTimeNavi navi = Robolectric.buildActivity(AMapRealTimeNavi.class, intent).setup().get();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Completes text-to-speech setup by hand, since the shadow engine does not call back on
		// its own.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Gives navigation time to compute the route and start before the toggle and the speech
		// are checked.
		StartTest.run(2600);
		Button togger = (Button) navi.findViewById(R.id.togger);
		assertEquals(View.VISIBLE, togger.getVisibility());
		assertEquals("模拟", togger.getText().toString());
		assertEquals(true, shadowOf(tts).getLastSpokenText().startsWith("开始导航"));

		// Clicking the toggle switches its label from "模拟" to "实时".
		togger.performClick();
		StartTest.run(200);
		assertEquals("实时", togger.getText().toString());
	}

	/**
	 * Depth-first search for the first ListView under v; returns null when there is none.
	 */
	static ListView findList(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}
}
