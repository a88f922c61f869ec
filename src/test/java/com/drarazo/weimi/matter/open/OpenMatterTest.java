/*
 * Tests the open-matter screens against the stub server: a nearby list filtered around a fixed
 * location, and the user's own list surviving recreation and refreshing after the add button's
 * result. Each test first publishes open matters through the same pact logic the editor uses and
 * waits until the server holds them. It then builds the screen and polls its view tree for the
 * matters' text, alongside the requests the server recorded.
 */
package com.drarazo.weimi.matter.open;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.EditMatterCommonMaster;
import com.drarazo.weimi.matter.MatterEdit;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.OpenInfoFlag;
import com.drarazo.weimi.matter.listener.OnMatterCreatePactListener;
import com.drarazo.weimi.widget.WeiMiActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpenMatterTest {

	/**
	 * Depth-first search of a view tree for any TextView whose text contains the string, stopping
	 * at the first hit; a view with no text and no children gives false.
	 */
	static boolean hasText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** publishes an open matter of the logged-in user at a place, as the editor's open-matter request does */
	static MatterInfo publish(String uid, String content, double lat, double lng) {
		MatterInfo matter = new MatterInfo();
		// The public prefix is prepended to the id the new MatterInfo starts with, and the server
		// lookup below uses that prefixed id.
		matter.setId(OpenInfoFlag.PUBLIC_MATTER_PREFIX + matter.getId());
		matter.setContent(content);
		matter.setLatitude(lat);
		matter.setLongitude(lng);
		matter.setStartTime(System.currentTimeMillis());
		matter.setCreator(EditMatterCommonMaster.EditMatterCommonLogic.getCreator(uid));
		// Both callbacks are empty; success is judged only by the poll below, which fails the
		// calling test unless the stub server ends up holding a matter with this id.
		new CreatePubMatterPactMaster.CreatePubMatterPactLogic(new OnMatterCreatePactListener() {
			@Override
			public void onSuccess(String timeStmp, MatterInfo matterInfo) {
			}

			@Override
			public void onFailure(int error, MatterInfo matterInfo) {
			}
		}).createMatter(WeiMiApplication.getSessionId(), matter, new LocationInfo());
		assertTrue(until(() -> Stub.server().matter(matter.getId()) != null));
		return matter;
	}

	@Test
	public void nearbyOpenMattersAreListedAroundTheFix() {
		UserInfo user = Stub.loggedIn("13900005301", "pw5301");
		publish(user.getId(), "外滩夜跑", 31.2400, 121.4900);
		// This point lies 40.36 − 31.2304 ≈ 9.13 degrees of latitude (about 1015 km) from the fix,
		// while the first lies under 2 km from it.
		publish(user.getId(), "长城徒步", 40.3600, 116.0200); // far from the fix
		LocationManagerProxy.setFix(31.2304, 121.4737, "上海市", "021");
		OpenMatterMain main = Robolectric.buildActivity(OpenMatterMain.class).setup().get();
		View root = main.getWindow().getDecorView();
		// The wait's result is not asserted; the next assertion prints every recorded request if
		// the list call was never made.
		until(() -> hasText(root, "外滩夜跑"));
		assertTrue(Stub.server().requests().toString(), Stub.server().requests().contains("POST /wxlh/pubmatterManage/GetPubMatterNearbyList"));
		assertTrue(hasText(root, "外滩夜跑"));
		assertFalse(hasText(root, "长城徒步"));
	}

	@Test
	public void myJoinedOpenMattersStillShowWhenTheScreenIsRecreated() {
		UserInfo user = Stub.loggedIn("13900005303", "pw5303");
		publish(user.getId(), "书法课", 31.2, 121.4);
		// The controller is kept so the same screen can be recreated; after recreate,
		// controller.get() returns the new instance, which is why each check reads it again.
		ActivityController<MineOpenMatter> controller = Robolectric.buildActivity(MineOpenMatter.class).setup();
		StartTest.eventually(() -> assertTrue(hasText(controller.get().getWindow().getDecorView(), "书法课")));
		controller.recreate();
		StartTest.eventually(() -> assertTrue(hasText(controller.get().getWindow().getDecorView(), "书法课")));
	}

	@Test
	public void myOpenMattersListTheJoinedAndTheAddedOneRefreshes() {
		UserInfo user = Stub.loggedIn("13900005302", "pw5302");
		publish(user.getId(), "读书会", 31.2, 121.4);
		MineOpenMatter mine = Robolectric.buildActivity(MineOpenMatter.class).setup().get();
		StartTest.eventually(() -> {
			assertTrue(Stub.server().requests().contains("POST /wxlh/pubmatterManage/GetPubMatterRecList"));
			assertTrue(hasText(mine.getWindow().getDecorView(), "读书会"));
		});

		// the add button opens the editor for an open matter; its result refreshes the list
		WeiMiActionBar bar = (WeiMiActionBar) mine.findViewById(R.id.actionbar);
		// The add button is taken to be the bar's last action.
		bar.getAction(bar.getActionCount() - 1).performClick();
		Intent add = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(MatterEdit.class.getName(), add.getComponent().getClassName());
		// The editor itself is not run; the matter is published directly and passed back as its
		// result.
		MatterInfo added = publish(user.getId(), "周末徒步", 31.2, 121.4);
		// The request count taken before the result lets the check below look only at later
		// requests, so the earlier list call cannot satisfy it.
		int before = Stub.server().requests().size();
		shadowOf(mine).receiveResult(add, android.app.Activity.RESULT_OK, new Intent().putExtra("MATTER_INFO", added));
		StartTest.eventually(() -> {
			assertTrue(Stub.server().requests().subList(before, Stub.server().requests().size()).contains("POST /wxlh/pubmatterManage/GetPubMatterRecList"));
			assertTrue(hasText(mine.getWindow().getDecorView(), "周末徒步"));
		});
	}
}
