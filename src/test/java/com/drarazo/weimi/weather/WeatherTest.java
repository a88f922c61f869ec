/*
 * Drives the weather screen the way a user reaches it: the main activity is built, switched to the
 * discover tab, and its weather entry clicked. The started intent is checked to target
 * WeiMiWeather, then used to build that activity. Each test first seeds the stub server with two
 * city forecasts and sets the user's location, then checks the shown forecast after opening the
 * screen, after picking another city, and after recreating the screen.
 */
package com.drarazo.weimi.weather;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.location.Geo;
import com.drarazo.weimi.plat.WeiMiPlat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	@Before
	public void weather() {
		// The weather and wind values seeded here show up in weather_tv joined by three spaces,
		// e.g. "晴   微风".
		Stub.server().putWeather("北京", "晴", "8 ~ -2℃", "微风", "75");
		Stub.server().putWeather("上海", "小雨", "12 ~ 6℃", "东风3级", "40");
		Geo.user("90031");
	}

	static ActivityController<WeiMiWeather> fromDiscoverTab() {
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		StartTest.run(300);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("DiscoverMainFrg");
		StartTest.run(300);
		main.findViewById(R.id.discover_weather).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WeiMiWeather.class.getName(), intent.getComponent().getClassName());
		ActivityController<WeiMiWeather> controller = Robolectric.buildActivity(WeiMiWeather.class, intent).setup();
		WeiMiWeather acty = controller.get();
		// Three spaces only appear once a forecast has been filled in, so this waits for the
		// loaded text rather than an empty view.
		until(() -> acty.findViewById(R.id.weather_tv) != null && text(acty, R.id.weather_tv).contains("   "));
		return controller;
	}

	static String text(WeiMiWeather acty, int id) {
		return ((TextView) acty.findViewById(id)).getText().toString();
	}

	/** The discover tab opens the weather of the city found by IP location. */
	@Test
	public void showsTheLocatedCitysWeather() {
		WeiMiWeather acty = fromDiscoverTab().get();
		assertEquals("晴   微风", text(acty, R.id.weather_tv));
		assertEquals("北京", acty.getWmActionBar().getTitleView().getText().toString());
	}

	/** Another city chosen in the list replaces the forecast. */
	@Test
	public void anotherCityFromTheList() {
		WeiMiWeather acty = fromDiscoverTab().get();
		ViewGroup actions = (ViewGroup) acty.findViewById(R.id.actionbar_actions);
		// The first action-bar button opens the city grid that the next step reads.
		actions.getChildAt(0).performClick();
		StartTest.run(300);
		GridView grid = (GridView) acty.findViewById(R.id.common_gridView);
		// The view for the click is built from the adapter at position 2; the assertion below
		// expects the 上海 forecast after this pick.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		until(() -> "小雨   东风3级".equals(text(acty, R.id.weather_tv)));
		assertEquals("小雨   东风3级", text(acty, R.id.weather_tv));
	}

	/** The tips page, opened from the PM2.5 line, comes back with its forecast when the screen is recreated. */
	@Test
	public void tipsSurviveRecreation() {
		ActivityController<WeiMiWeather> weather = fromDiscoverTab();
		weather.get().findViewById(R.id.pm25_tv).performClick();
		StartTest.run(300);
		// Recreation builds a new activity instance, so the forecast wait has to be repeated on
		// it.
		WeiMiWeather acty = weather.recreate().get();
		until(() -> acty.findViewById(R.id.weather_tv) != null && text(acty, R.id.weather_tv).contains("   "));
		assertEquals("晴   微风", text(acty, R.id.weather_tv));
	}
}
