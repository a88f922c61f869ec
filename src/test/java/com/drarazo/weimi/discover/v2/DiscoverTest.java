/*
 * Builds the main screen, switches it to the discover tab and checks what the tab does. Switching
 * to it posts the pub-matter watch-list request, and its entries hide the unread dot and start the
 * matter, weather and list screens. Requests are read only from an index taken before the screen
 * is built, so calls from earlier tests in the shared server log are ignored.
 */
package com.drarazo.weimi.discover.v2;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.weather.WeiMiWeather;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The discover tab: its fetches on resume, the unread dot and its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@BeforeClass
	public static void server() {
		// Starts the server once for the class, before any activity sends requests.
		Stub.server();
	}

	@Test
	public void discoverTabFetchesAndOpensItsEntries() {
		com.drarazo.weimi.contact.PhoneBook.with();
		Stub.loggedIn("13900007401", "pw");
		int before = Stub.server().requests().size();
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("DiscoverMainFrg");
		// until polls the condition. Only requests logged after the before index count toward it.
		assertTrue(until(() -> Stub.server().requests().subList(before, Stub.server().requests().size())
				.contains("POST /wxlh/pubmatterManage/GetPubMatterWatchList")));
		View tab = main.getSupportFragmentManager().findFragmentByTag("DiscoverMainFrg").getView();

		View unread = tab.findViewById(R.id.discover_onlookers_unread);
		tab.findViewById(R.id.discover_onlookers).performClick();
		// Clicking the onlookers entry must hide the unread dot and start a screen whose class
		// name ends in MineOpenMatter.
		assertEquals(View.GONE, unread.getVisibility());
		assertTrue(StartTest.next(main).endsWith("MineOpenMatter"));

		tab.findViewById(R.id.discover_weather).performClick();
		assertEquals(WeiMiWeather.class.getName(), StartTest.next(main));
		tab.findViewById(R.id.discover_list).performClick();
		// StartTest.run(300) lets pending work run, so the fragment added by the click can be
		// found by its tag.
		StartTest.run(300);
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag(HuaXuCreateSuperMaster.HuaXuCreatType.Discover_List.toString()));
	}
}
