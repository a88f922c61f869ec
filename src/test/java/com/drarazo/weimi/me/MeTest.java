/*
 * Drives the profile screen Me and its editor screens against the stub server. It checks that each
 * profile change reaches the server as one modify request when Me stops, and that a stop with no
 * change sends none. An edit goes through the real hand-off: a row click starts an editor for a
 * result, the test builds that editor from the captured intent, and then feeds the editor's result
 * back to the caller. Request counts come from the server's shared log, so each test compares them
 * with a baseline taken after its setup.
 */
package com.drarazo.weimi.me;

import static com.drarazo.weimi.contact.v2.ContactsTest.shows;
import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * My profile: each edit (nickname, sex, area) is saved on the server once, at the next stop.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/**
	 * Starts the stub server once for the class, before any test opens a screen.
	 */
	@BeforeClass
	public static void server() {
		Stub.server();
	}

	/**
	 * Counts modify-profile posts in the server's request log. The log is shared by the whole
	 * class, so tests compare against a count taken after their setup rather than against zero.
	 */
	static long modifyCount() {
		return Stub.server().requests().stream().filter(r -> r.equals("POST /wxlh/sysManage/ModifyUserInfo")).count();
	}

	/**
	 * Logs in, renames the user on the server as another device would, and opens Me once the profile it fetches
	 * has landed: an edit made before that would be replaced by the fetched profile.
	 */
	static ActivityController<Me> openMe(String phone) {
		com.drarazo.weimi.contact.PhoneBook.with();
		UserInfo user = Stub.loggedIn(phone, "pw");
		// The nickname is "Srv" plus the phone's digits from index 7, so "13900007201" becomes
		// "Srv7201", which is also the text waited for below.
		Stub.post("/wxlh/sysManage/ModifyUserInfo", "UID=" + user.getId() + "&NICK=Srv" + phone.substring(7));
		ActivityController<Me> controller = Robolectric.buildActivity(Me.class).setup();
		// until polls for Me to show the server nickname; asserting its result makes a fetch that
		// never lands fail here.
		assertTrue(until(() -> shows(controller.get(), "Srv" + phone.substring(7))));
		return controller;
	}

	@Test
	public void profileEditsAreSavedOnceEachOnStop() {
		ActivityController<Me> controller = openMe("13900007201");
		Me me = controller.get();
		me.findViewById(MeSetMaster.MeLableId.NICK_NAME.ordinal()).performClick();
		// The click starts the nickname editor for a result; the captured intent is used both to
		// build the editor and to route its result back.
		Intent edit = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(MeSetNickName.class.getName(), edit.getComponent().getClassName());
		MeSetNickName nick = Robolectric.buildActivity(MeSetNickName.class, edit).setup().get();
		((EditText) nick.findViewById(R.id.input)).setText("Nico");
		((WeiMiActionBar) nick.findViewById(R.id.actionbar)).getAction(0).performClick();
		assertTrue(nick.isFinishing());
		// Hands the editor's result intent to Me as a real return would.
		shadowOf(me).receiveResult(edit, Activity.RESULT_OK, shadowOf(nick).getResultIntent());

		// The baseline is taken after openMe, so openMe's own rename post does not skew the
		// counts.
		long before = modifyCount();
		controller.pause().stop();
		assertTrue(until(() -> "Nico".equals(Stub.server().user("13900007201", null).get("nickName").getAsString())));
		assertEquals(before + 1, modifyCount());
		// back again (restart: Android skips onStop for an activity that was started without it) and gone with no change
		controller.restart().resume().pause().stop();
		// Gives a would-be save time to happen; the count must still be exactly one above the
		// baseline.
		com.drarazo.weimi.StartTest.run(1000);
		assertEquals(before + 1, modifyCount());

		// a later change (the sex, picked from its list) is saved at the next stop
		controller.restart().resume();
		me.findViewById(MeSetMaster.MeLableId.GENDER.ordinal()).performClick();
		// The gender choice is a dialog whose list is the last child of its content panel; item 0
		// is clicked, and the server's sex then reads "0".
		ViewGroup panel = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.contentPanel);
		((ListView) panel.getChildAt(panel.getChildCount() - 1)).performItemClick(null, 0, 0);
		controller.pause().stop();
		assertTrue(until(() -> "0".equals(Stub.server().user("13900007201", null).get("sex").getAsString())));
		assertEquals(before + 2, modifyCount());
	}

	/** picks the area of that name in the province or city list */
	static void pick(Activity screen, String name) {
		// Scans the whole adapter and clicks the first item whose name matches; with no match, the
		// test fails with the name as its message.
		ListView list = (ListView) screen.findViewById(R.id.common_listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((com.drarazo.weimi.db.SystemParamProvine) list.getAdapter().getItem(i)).getName().equals(name)) {
				// Position and id are both i, and no row view is passed.
				list.performItemClick(null, i, i);
				return;
			}
		}
		org.junit.Assert.fail(name);
	}

	@Test
	public void areaIsPickedAsProvinceThenCityAndSaved() {
		ActivityController<Me> controller = openMe("13900007211");
		Me me = controller.get();
		// The city row opens the province list for a result, and the province screen in turn
		// starts the city list for its own result.
		me.findViewById(MeSetMaster.MeLableId.CITY.ordinal()).performClick();
		Intent toProvince = shadowOf(me).getNextStartedActivityForResult().intent;
		MeSetProvine province = Robolectric.buildActivity(MeSetProvine.class, toProvince).setup().get();
		pick(province, "浙江");
		Intent toCity = shadowOf(province).getNextStartedActivityForResult().intent;
		MeSetCity city = Robolectric.buildActivity(MeSetCity.class, toCity).setup().get();
		pick(city, "杭州");
		// The city's result goes to the province screen, which joins province and city into one
		// "area" extra, here "浙江杭州", and passes that on to Me.
		shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("浙江杭州", shadowOf(province).getResultIntent().getStringExtra("area"));
		shadowOf(me).receiveResult(toProvince, Activity.RESULT_OK, shadowOf(province).getResultIntent());
		controller.pause().stop();
		assertTrue(until(() -> "浙江杭州".equals(Stub.server().user("13900007211", null).get("city").getAsString())));
	}

	@Test
	public void thePickedProvinceOutlivesTheRecreatedProvinceScreen() {
		// Built with no intent, since only the province screen's own state is under test.
		ActivityController<MeSetProvine> province = Robolectric.buildActivity(MeSetProvine.class).setup();
		pick(province.get(), "浙江");
		Intent toCity = shadowOf(province.get()).getNextStartedActivityForResult().intent;
		MeSetCity city = Robolectric.buildActivity(MeSetCity.class, toCity).setup().get();
		pick(city, "杭州");
		// recreate swaps in a new instance, which province.get() returns below, so the province
		// picked before the rebuild must survive to be joined with the returned city.
		province.recreate();
		shadowOf(province.get()).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("浙江杭州", shadowOf(province.get()).getResultIntent().getStringExtra("area"));
	}
}
