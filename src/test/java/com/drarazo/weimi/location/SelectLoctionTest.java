/*
 * Exercises the location picker: confirming a pick, keyword search with item taps and paging, and
 * the web-template relay screen. user() stores a user and sets one fix before each test. open
 * writes latitude, longitude and an empty address into the given Bundle, builds the picker and
 * waits, and sure clicks the last action-bar child to confirm. Extras the caller adds to that
 * Bundle, such as strokeInfo, are expected back unchanged in the picker's result.
 */
package com.drarazo.weimi.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.widget.WeiMiMapView;
import com.drarazo.weimi.widget.WeiMiSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SelectLoctionTest {

	@Before
	public void user() {
		Geo.user("90002");
		LocationManagerProxy.setFix(30.5728, 104.0668, "成都市", "028");
	}

	/**
	 * Writes into the caller's Bundle, so extras already in it travel in the intent alongside the
	 * three keys set here.
	 */
	static SelectLoction open(double lat, double lng, Bundle extras) {
		extras.putDouble("latitude", lat);
		extras.putDouble("longitude", lng);
		extras.putString("address", "");
		Intent intent = new Intent().putExtras(extras);
		SelectLoction acty = Robolectric.buildActivity(SelectLoction.class, intent).setup().get();
		StartTest.run(1600);
		return acty;
	}

	static void sure(Activity acty) {
		ViewGroup actions = (ViewGroup) acty.findViewById(R.id.actionbar_actions);
		// The confirm action is taken to be the last child of actionbar_actions.
		actions.getChildAt(actions.getChildCount() - 1).performClick();
	}

	/** Auto-locate: the first reverse geocode names the new fix, and the pick goes back with the extras passed in. */
	@Test
	public void picksTheFixAndReturnsIt() {
		Bundle extras = new Bundle();
		extras.putString("strokeInfo", "s1");
		// Opened at (0,0) while the fix is 30.5728,104.0668, the search view must show the fix's
		// coordinates with five decimals each, so 30.5728 reads 30.57280.
		SelectLoction acty = open(0, 0, extras);
		String addr = ((WeiMiSearchView) acty.findViewById(R.id.searchView)).getText().toString();
		assertTrue(addr, addr.contains("30.57280,104.06680"));

		sure(acty);
		ShadowActivity shadow = shadowOf(acty);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Bundle result = shadow.getResultIntent().getExtras();
		// The result carries the fix, not the (0,0) the picker was opened with.
		assertEquals(30.5728, result.getDouble("latitude"), 1e-6);
		assertEquals("成都", result.getString("city"));
		assertEquals(addr, result.getString("addr"));
		assertEquals("s1", result.getString("strokeInfo"));
		LocationInfo info = (LocationInfo) result.getSerializable("locationInfo");
		assertEquals(104.0668, info.getLongitude(), 1e-6);
	}

	/** A keyword search lists the places found; tapping one centres the map on it and names it. */
	@Test
	public void keywordSearchAndTapMovesTheMap() {
		SelectLoction acty = open(30.6, 104.1, new Bundle());
		WeiMiSearchView search = (WeiMiSearchView) acty.findViewById(R.id.searchView);
		search.setText("春熙路");
		acty.findViewById(R.id.search_btn).performClick();
		StartTest.run(500);
		ListView list = (ListView) acty.findViewById(R.id.common_listView);
		assertTrue(list.getAdapter().getCount() > 0);
		// Adapter positions count header views, so the first result sits at getHeaderViewsCount().
		// Its row view is passed along with the click.
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		StartTest.run(500);
		assertEquals("春熙路", search.getText().toString());
		LatLng target = ((WeiMiMapView) acty.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
		assertEquals(30.6, target.latitude, 1e-4);
	}

	/** Scrolling to the end of a keyword search asks the next page; an empty one ends the footer's loading. */
	@Test
	public void nextPageOfAKeywordSearchEndsTheLoading() throws Exception {
		SelectLoction acty = open(30.6, 104.1, new Bundle());
		((WeiMiSearchView) acty.findViewById(R.id.searchView)).setText("春熙路");
		acty.findViewById(R.id.search_btn).performClick();
		StartTest.run(500);
		ListView list = (ListView) acty.findViewById(R.id.common_listView);
		// The list's scroll listener is private in AbsListView, so it is read by reflection and
		// told the scroll went idle, as a scroll to the end would.
		Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
		scroll.setAccessible(true);
		((AbsListView.OnScrollListener) scroll.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The footer shows at once and must be hidden after 1500 ms, once the empty next page has
		// come in.
		assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_loading_ll).getVisibility());
		StartTest.run(1500);
		assertEquals(View.GONE, list.findViewById(R.id.bottom_loading_ll).getVisibility());
	}

	/** A web template's pick goes through SelectLocationHtml, which opens the picker and relays its answer. */
	@Test
	public void htmlRelaysThePick() {
		SelectLocationHtml html = Robolectric.buildActivity(SelectLocationHtml.class).setup().get();
		StartTest.run(1200);
		ShadowActivity.IntentForResult started = shadowOf(html).getNextStartedActivityForResult();
		assertEquals(SelectLoction.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(260, started.requestCode);

		SelectLoction pick = Robolectric.buildActivity(SelectLoction.class, started.intent).setup().get();
		StartTest.run(1600);
		sure(pick);
		// Hands the picker's own result intent back with RESULT_OK. The relay must then set the
		// same code, finish, and carry a locationInfo holding the fix's latitude.
		shadowOf(html).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(html).getResultCode());
		assertTrue(html.isFinishing());
		LocationInfo info = (LocationInfo) shadowOf(html).getResultIntent().getSerializableExtra("locationInfo");
		assertEquals(30.5728, info.getLatitude(), 1e-6);
	}
}
