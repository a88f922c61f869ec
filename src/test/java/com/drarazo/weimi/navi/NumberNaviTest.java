/*
 * Tests the number navigation screen. Its action button's label follows the kind of number typed,
 * and sending stores my position in the timeline under that number. A fixed-position broadcast
 * coming in reframes the map on a route. The second test covers the more button's popup menu and
 * the blank fixed-phone form it opens.
 */
package com.drarazo.weimi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.PopupWindow;

import com.amap.api.location.LocationManagerProxy;
import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.location.Geo;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.drarazo.weimi.widget.WeiMiMapView;
import com.drarazo.weimi.widget.WeiMiSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NumberNaviTest {

	/** The number kind names the button, which sends my position to the number; a fixed phone's position that comes in is routed to by car. */
	@Test
	public void numberKindSendAndIncomingFixedPhonePosition() {
		UserInfo me = Geo.user("90041");
		LocationManagerProxy.setFix(39.90, 116.40, "北京市", "010");
		NumberNavigaion acty = Robolectric.buildActivity(NumberNavigaion.class).setup().get();
		// Lets the screen pick up the fix set above before any input.
		StartTest.run(500);
		WeiMiSearchView search = (WeiMiSearchView) acty.findViewById(R.id.search_view);
		Button navi = (Button) acty.findViewById(R.id.navi_btn);
		search.setText("13911112222");
		assertEquals("发送", navi.getText().toString());
		search.setText("01088886666");
		// The label changes with the number typed and goes back when the first number is typed
		// again.
		assertEquals("获取", navi.getText().toString());
		search.setText("13911112222");
		navi.performClick();
		StartTest.eventually(() -> {
			// The stored timeline keeps the latitude as text, so the fix 39.90 reads "39.9".
			assertEquals("39.9", TimeLineHolder.queryAll("13911112222", me.getId()).get(0).getLatitude());
			assertEquals("已发送", ShadowToast.getTextOfLatestToast());
		});

		TimeLineInfo fix = new TimeLineInfo();
		fix.setLatitude("39.96");
		fix.setLongitude("116.46");
		// The broadcast is limited to the app's package and carries the fix object, with a
		// timeline type marking it as a fixed position.
		acty.sendBroadcast(new Intent("com.drarazo.weimi.new.message.in.process").setPackage(acty.getPackageName())
				.putExtra("timeline", (java.io.Serializable) fix).putExtra("timeLineType", TimeLineInfoMaster.TimeLineType.NAVI_FIX.getIndex()));
		StartTest.run(800);
		// After routing, the action bar carries three actions, and the camera sits midway between
		// the fix at 39.90 and the incoming 39.96, that is at 39.93.
		assertEquals(3, ((WeiMiActionBar) acty.findViewById(R.id.actionbar)).getActionCount());
		assertEquals(39.93, ((WeiMiMapView) acty.findViewById(R.id.mapView)).getMap().getCameraPosition().target.latitude, 1e-3);
	}

	/** The more button drops the option menu; its marker entry opens a blank fixed-phone form and closes the menu. */
	@Test
	public void moreButtonOpensTheFixedPhoneMarker() {
		Geo.user("90042");
		NumberNavigaion acty = Robolectric.buildActivity(NumberNavigaion.class).setup().get();
		acty.findViewById(R.id.actionbar_right_btn).performClick();
		PopupWindow pop = shadowOf(acty.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.opt_marker).performClick();
		Intent mark = shadowOf(acty).getNextStartedActivity();
		assertEquals(FixedPhoneMarker.class.getName(), mark.getComponent().getClassName());
		// The form opens blank, so the info it receives is not in edit mode.
		assertFalse(((FixedPhoneInfo) mark.getSerializableExtra("fixedPhoneInfo")).isEdit());
		assertFalse(pop.isShowing());
	}
}
