/*
 * Follows a location fix, set on LocationManagerProxy, to the code that consumes it: the chat's
 * send-position item, a direct fetch with a listener, a fetch dialog lost to recreation, the
 * city-code service started after login, and a sent position reopened on the map. setFix and
 * setProviderEnabled are static, so each test sets the fix it needs before the code under test
 * runs. providerBack re-enables the provider after every test.
 */
package com.drarazo.weimi.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.GridView;

import com.amap.api.location.LocationManagerProxy;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.chat.WeimiAppMenu;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.WeiMiTimelineHolder;
import org.bu.android.misc.FileHolder;
import com.drarazo.weimi.timeline.Peer;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.V2TimeLine4Msg;
import com.drarazo.weimi.msg.v2.MutilFlag;

import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FetchLocTest {

	@After
	public void providerBack() {
		LocationManagerProxy.setProviderEnabled(true);
	}

	/** The chat's location item sends one fix to the friend as a NAVI message. */
	@Test
	public void chatSendsMyPosition() throws Exception {
		Peer.resetChannel();
		Peer peer = new Peer("13900090001", "pw1234");
		UserInfo me = Stub.loggedIn("13900090002", "pw1234");
		// Set before the chat opens, so the location item has this fix to send.
		LocationManagerProxy.setFix(22.5431, 114.0579, "深圳市", "0755");
		FriendsInfo f = new FriendsInfo("2", "1", peer.uid);
		f.setMobilePhoneNumber(peer.phone);
		// Ties the friend row to the logged-in user, matching the user pair the timeline query
		// below uses.
		f.setCuid(me.getId());
		FriendsInfoHolder.saveOrUpdate(f);
		// The flag travels as the enum's ordinal, an int.
		Intent intent = new Intent().putExtra("friendsInfo", f).putExtra("mutil_flag", MutilFlag.SIGNL.ordinal());
		V2TimeLine4Msg chat = Robolectric.buildActivity(V2TimeLine4Msg.class, intent).setup().get();

		WeimiAppMenu menu = (WeimiAppMenu) chat.findViewById(R.id.bu_chat_menu);
		GridView apps = (GridView) chat.findViewById(R.id.weimi_apps);
		// The location entry is found by identity with menu.menu_item_location. Its view from
		// getView is clicked directly rather than through the grid.
		for (int i = 0; i < apps.getAdapter().getCount(); i++)
			if (apps.getAdapter().getItem(i) == menu.menu_item_location)
				apps.getAdapter().getView(i, null, apps).performClick();
		// The sender stores a map picture named latitude_longitude under DIR_NAVI, so 22.5431 and
		// 114.0579 give 22.5431_114.0579.
		File picture = new File(FileHolder.DIR_NAVI + "22.5431_114.0579");
		StartTest.eventually(() -> {
			// The first timeline row for this pair must carry the fix's latitude as a string.
			List<TimeLineInfo> rows = TimeLineHolder.queryAll(peer.uid, me.getId());
			assertEquals("22.5431", rows.get(0).getLatitude());
			assertEquals("已发送", ShadowToast.getTextOfLatestToast());
			assertTrue(picture.exists());
		});
	}

	/** A caller gets the fix; a disabled provider and a (0,0) fix both reach it as failures. */
	@Test
	public void fetchHandsTheFixOrTheFailureToTheCaller() {
		Geo.user("90003");
		// A final Bundle serves as a mutable holder the anonymous listener can write to, since
		// captured locals cannot be reassigned.
		final Bundle got = new Bundle();
		FetchLocDFrgMaster.FetchLocDFrgListener listener = new FetchLocDFrgMaster.FetchLocDFrgListener() {
			@Override
			public void onReceiveLocation(LocationInfo locationData, Bundle bundle) {
				got.putDouble("lat", locationData.getLatitude());
			}

			@Override
			public void onProviderDisabled(String provider, String msg) {
				// Bundle.getInt gives 0 for a missing key, so the first failure stores 1.
				got.putInt("failed", got.getInt("failed") + 1);
			}
		};
		MyLocation host = Robolectric.buildActivity(MyLocation.class).setup().get();
		LocationManagerProxy.setFix(22.5, 114.0, "深圳市", "0755");
		new FetchLocationHolder(host).fetchLocation(listener);
		StartTest.run(500);
		assertEquals(22.5, got.getDouble("lat"), 1e-6);

		// With the provider off, this second fetch must reach onProviderDisabled.
		LocationManagerProxy.setProviderEnabled(false);
		new FetchLocationHolder(host).fetchLocation(listener);
		StartTest.run(500);
		// Re-enabled before the third fetch, so that failure comes from the (0,0) fix alone; 1 + 1
		// gives the expected 2.
		LocationManagerProxy.setProviderEnabled(true);
		LocationManagerProxy.setFix(0, 0, "", "");
		new FetchLocationHolder(host).fetchLocation(listener);
		StartTest.run(500);
		assertEquals(2, got.getInt("failed"));
	}

	/** A fetch dialog that the framework recreates (rotation) has lost its caller: it closes and sends nothing. */
	@Test
	public void recreatedFetchSendsNothing() {
		Geo.user("90005");
		// The controller is kept because recreate() is called on it later.
		ActivityController<MyLocation> host = Robolectric.buildActivity(MyLocation.class).setup();
		new FetchLocationHolder(host.get()).fetchLocation(new FetchLocDFrgMaster.FetchLocDFrgListener());
		// Commits the fetch dialog's transaction now, so the dialog exists before the recreation.
		host.get().getSupportFragmentManager().executePendingTransactions();
		// get() returns the new activity instance, and its fragment manager is the one checked
		// below.
		MyLocation again = host.recreate().get();
		StartTest.run(500);
		assertNull(again.getSupportFragmentManager().findFragmentByTag("Send_Navi"));
		assertNotEquals("已发送", ShadowToast.getTextOfLatestToast());
	}

	/** After login the background fix stores the area code and announces the address. */
	@Test
	public void loginFixStoresAreaCode() {
		// Set before login, because the fix is read in the background after login.
		LocationManagerProxy.setFix(30.2741, 120.1551, "杭州市", "0571");
		Stub.loggedIn("13900090003", "pw1234");
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array lets the lambda store the intent it finds.
		Intent[] started = new Intent[1];
		// the login starts it from a thread of its own
		ContactsTest.until(() -> {
			// Each getNextStartedService call removes one intent, so the loop drains the queue and
			// keeps the city-code service's intent if it is there.
			for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService())
				if (BaiduGetCityCodeService.class.getName().equals(i.getComponent().getClassName()))
					started[0] = i;
			return started[0] != null;
		});
		assertNotNull(started[0]);
		// Only create() is driven, so the stored code and the broadcast both follow from onCreate.
		BaiduGetCityCodeService service = Robolectric.buildService(BaiduGetCityCodeService.class, started[0]).create().get();
		StartTest.run(300);
		assertEquals("0571", CustomerParamHolder.getFixedPhoneCode());
		assertTrue(shadowOf(service).isStoppedBySelf());
		boolean announced = false;
		// The && short-circuits, so addr is read only from broadcasts with the address action, and
		// |= keeps true once any of them matches.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			announced |= "com.valnotor.weidh.location.address".equals(i.getAction()) && i.getStringExtra("addr").contains("杭州市");
		assertTrue(announced);
	}

	/** Tapping the chat row of a position sent to a friend opens it on the map, from the String extras "lat" and "lon". */
	@Test
	public void sentPositionRowOpensOnTheMap() {
		UserInfo me = Geo.user("90004");
		FriendsInfo f = new FriendsInfo("2", "1", "friend90004");
		f.setCuid(me.getId());
		FriendsInfoHolder.saveOrUpdate(f);
		// Stores one position row for this friend, with latitude "31.1" and longitude "121.2" as
		// strings.
		WeiMiTimelineHolder.createWeimiAndTimeline4Nvi(false, "n1", "friend90004", true, "", "31.1", "121.2", "20261216120000000", "");
		V2TimeLine4Msg chat = Robolectric.buildActivity(V2TimeLine4Msg.class, new Intent().putExtra("friendsInfo", f)).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.common_listView);
		// ListView adapter positions count header views, so the first data row sits at
		// getHeaderViewsCount().
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.content_iv).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(TimeLineLocation.class.getName(), intent.getComponent().getClassName());
		TimeLineLocation acty = Robolectric.buildActivity(TimeLineLocation.class, intent).setup().get();
		StartTest.run(300);
		// After StartTest.run, the camera target must equal the stored coordinates within 1e-4.
		com.amap.api.maps.model.LatLng target = ((com.drarazo.weimi.widget.WeiMiMapView) acty.findViewById(R.id.mapView)).getMap()
				.getCameraPosition().target;
		assertEquals(31.1, target.latitude, 1e-4);
		assertEquals(121.2, target.longitude, 1e-4);
	}
}
