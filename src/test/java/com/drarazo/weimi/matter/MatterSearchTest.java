/*
 * Drives the matter search screen under Robolectric. The first test creates two matters on the
 * server and opens MatterSearch from the matter tab's action bar. It then checks that the search
 * request was posted, that only the matching matter is listed, and that the keyword was stored for
 * the user. The second test stores one matter locally, clears the active network, and searches
 * twice. It checks that the second search does not add a duplicate row. Stub.server() is called
 * once for the class, before either test.
 */
package com.drarazo.weimi.matter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.db.SearchInfo;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.SearchInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.widget.WeiMiActionBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching matters from the matter tab. */
@RunWith(RobolectricTestRunner.class)
public class MatterSearchTest {

	@BeforeClass
	public static void server() {
		// Runs once, ahead of every login and request made by the tests below.
		Stub.server();
	}

	@Test
	public void searchFindsMatterOnServerAndKeepsTheKeyword() throws Exception {
		UserInfo user = Stub.loggedIn("13900040051", "pw4051");
		MatterDetailTest.createOnServer("/wxlh/matterManage/CreateMatter_1.0.2", "m4051", user.getId(), "周末篮球赛");
		MatterDetailTest.createOnServer("/wxlh/matterManage/CreateMatter_1.0.2", "m4052", user.getId(), "看电影");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		StartTest.run(500);
		// Takes off every activity WeiMiPlat started during setup, so the next
		// getNextStartedActivity call returns the one opened by the action bar click.
		while (StartTest.next(main) != null) {
			// screens opened before
		}
		WeiMiActionBar bar = (WeiMiActionBar) main.getSupportFragmentManager().findFragmentByTag("MatterMainFrg").getView().findViewById(R.id.actionbar);
		// The last action of the matter tab's bar opens MatterSearch, as the assertion that
		// follows checks.
		bar.getAction(bar.getActionCount() - 1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MatterSearch.class.getName(), intent.getComponent().getClassName());
		MatterSearch search = Robolectric.buildActivity(MatterSearch.class, intent).setup().get();
		((EditText) search.findViewById(R.id.filter_et)).setText("篮球");
		search.findViewById(R.id.search_btn).performClick();
		ListView list = (ListView) search.findViewById(R.id.common_listView);
		// Grouped under StartTest.eventually because the request, the list rows and the stored
		// keyword only appear after the click has returned.
		StartTest.eventually(() -> {
			assertTrue(Stub.server().requests().contains("POST /wxlh/matterManage/SearchMatterList"));
			// Headers and footers are subtracted so only matter rows count: the keyword matches
			// m4051's content and not m4052's, so exactly one row is left.
			assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
			assertEquals("m4051", ((MatterInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
			// The first entry returned for this user and the MATTER type must be the keyword just
			// searched.
			assertEquals("篮球", SearchInfoHolder.getInstance().queryAll(SearchInfo.Type.MATTER, user.getId()).get(0).getKey());
		});
	}

	@Test
	public void searchingAgainOfflineShowsEachStoredMatterOnce() {
		UserInfo user = Stub.loggedIn("13900040053", "pw4053");
		MatterInfo stored = new MatterInfo();
		stored.setContent("周末篮球赛");
		stored.setCreator(EditMatterCommonMaster.EditMatterCommonLogic.getCreator(user.getId()));
		MatterInfoHolder.saveOrUpdate(stored, user.getId());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline, so the search has only the matter
		// stored above to show.
		shadowOf(cm).setActiveNetworkInfo(null);
		MatterSearch search = Robolectric.buildActivity(MatterSearch.class).setup().get();
		((EditText) search.findViewById(R.id.filter_et)).setText("篮球");
		search.findViewById(R.id.search_btn).performClick();
		StartTest.run(300);
		// The same keyword is searched again. The result must replace the first results rather
		// than be appended, or the count below would be 2.
		search.findViewById(R.id.search_btn).performClick();
		StartTest.run(300);
		ListView list = (ListView) search.findViewById(R.id.common_listView);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
