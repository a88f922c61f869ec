/*
 * Robolectric tests of the matter tab's feed and the matter detail screen, run against the stub
 * server. Each test logs in its own user and posts a matter to the stub with createOnServer, as
 * another device would. It then drives the real screens: openFromFeed builds the main screen,
 * waits for the feed row, taps it and builds the detail from the started intent. menu taps the
 * detail's first action-bar action and then an item of the popup it shows. Each test then polls
 * the stub's recorded requests and stored matter JSON through until or StartTest.eventually to
 * check the effect.
 */
package com.drarazo.weimi.matter;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.widget.WeiMiActionBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;


/** The matter tab's feed, the detail screen and its more-menu (edit, delete). */
@RunWith(RobolectricTestRunner.class)
public class MatterDetailTest {

	/**
	 * Runs once before the tests so the stub server is in place before any activity sends a
	 * request.
	 */
	@BeforeClass
	public static void server() {
		Stub.server();
	}

	/**
	 * Posts a form straight to the stub server without going through the app, and fails the test
	 * unless the status is 200; the tests use it to act as another device or another user.
	 */
	static void post(String path, String form) throws Exception {
		assertEquals(200, Stub.post(path, form));
	}

	/** Another device of the user creates a matter on the server. */
	static void createOnServer(String path, String id, String uid, String content, String... invitees) throws Exception {
		// Builds the INVIT JSON array by hand. A comma goes before every entry except the first,
		// which is detected by the builder still holding only the opening bracket (length 1). For
		// invitees a and b this gives [{..a..},{..b..}], and with no invitees it stays []. Each
		// entry uses the invitee id as both INVT and NM and sets IF_REC to 1.
		StringBuilder invit = new StringBuilder("[");
		for (String invitee : invitees) {
			invit.append(invit.length() > 1 ? "," : "").append("{\"INVT\":\"" + invitee + "\",\"NM\":\"" + invitee + "\",\"IF_REC\":1}");
		}
		// The start time is a fixed timestamp string. The content and the invitee JSON are
		// URL-encoded as UTF-8 so that Chinese text, braces and quotes survive the form body.
		post(path, "MATID=" + id + "&CID=" + uid + "&MATTM=20300101100000000&MATCONT=" + URLEncoder.encode(content, "UTF-8") + "&INVIT="
				+ URLEncoder.encode(invit.append("]").toString(), "UTF-8"));
	}

	/** Opens the matter tab and taps the feed row of the matter; returns the detail screen it opens. */
	static MatterDetail openFromFeed(String content) {
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		// The feed list sits inside the matter_fl view of a freshly built main screen, so every
		// call starts from a new activity.
		ListView list = (ListView) main.findViewById(R.id.matter_fl).findViewById(R.id.common_listView);
		// the feed row comes from the server
		assertTrue(until(() -> feedRow(list, content) >= 0));
		// Drains the queue of activities the main screen started during setup, so that the next
		// started intent read after the tap is the detail and not an earlier screen.
		while (StartTest.next(main) != null) {
			// screens opened before
		}
		// The row is looked up again after the wait, and its adapter position is used as the child
		// index and the id for performItemClick. This requires the row to be among the list's
		// laid-out children with the first child at position 0.
		int i = feedRow(list, content);
		list.performItemClick(list.getChildAt(i), i, i);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MatterDetail.class.getName(), intent.getComponent().getClassName());
		// Counts the GetMatterView requests recorded before the detail is built. The wait below
		// can then tell the detail's own request from ones earlier tests left on the server.
		int asked = java.util.Collections.frequency(Stub.server().requests(), "POST /wxlh/matterManage/GetMatterView_1.0.2");
		MatterDetail detail = Robolectric.buildActivity(MatterDetail.class, intent).setup().get();
		// the detail has asked the server and shown its answer
		until(() -> java.util.Collections.frequency(Stub.server().requests(), "POST /wxlh/matterManage/GetMatterView_1.0.2") > asked
				&& detail.findViewById(R.id.actionbar_progress_iv).getVisibility() != View.VISIBLE);
		return detail;
	}

	/**
	 * Scans the adapter in order and returns the position of the first DynamicMatterInfo whose
	 * content equals the text, or -1 if there is none. Null rows are skipped. String.valueOf turns
	 * a null content into the text "null" instead of throwing. Any other row type throws
	 * ClassCastException.
	 */
	static int feedRow(ListView list, String content) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row != null && String.valueOf(((com.drarazo.weimi.matter.v2.DynamicMatterInfo) row).getMatterInfo().getContent()).equals(content)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the detail screen's more button and then the menu item with the given id. */
	static void menu(MatterDetail detail, int item) {
		((WeiMiActionBar) detail.findViewById(R.id.actionbar)).getAction(0).performClick();
		// The more menu is a PopupWindow, so it is read from the application shadow's latest
		// popup. The item must be visible, so a test fails if the menu hides that action.
		PopupWindow pop = shadowOf(detail.getApplication()).getLatestPopupWindow();
		View button = pop.getContentView().findViewById(item);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// Gives the click 500 ms through StartTest.run before the caller looks for the dialog,
		// intent or request it causes.
		StartTest.run(500);
	}

	@Test
	public void feedShowsMatterFromServerAndOpensDetail() throws Exception {
		UserInfo user = Stub.loggedIn("13900040011", "pw4011");
		// The logged-in user is the creator here, with no invitees.
		createOnServer("/wxlh/matterManage/CreateMatter_1.0.2", "m4011", user.getId(), "读书会");
		MatterDetail detail = openFromFeed("读书会");
		// The request and the title are checked together in one polled block, because the detail
		// fills the title from that request's answer.
		StartTest.eventually(() -> {
			assertTrue(Stub.server().requests().contains("POST /wxlh/matterManage/GetMatterView_1.0.2"));
			assertTrue(((android.widget.TextView) detail.findViewById(R.id.matter_detail_title)).getText().toString().contains("读书会"));
		});
	}

	@Test
	public void editFromDetailMenuModifiesTheMatter() throws Exception {
		UserInfo user = Stub.loggedIn("13900040012", "pw4012");
		createOnServer("/wxlh/matterManage/CreateMatter_1.0.2", "m4012", user.getId(), "聚餐");
		MatterDetail detail = openFromFeed("聚餐");
		// The edit item starts MatterEdit with ID_EDIT true. MatterEditTest.save then replaces the
		// text, sends it, and returns the server's copy, whose MATCONT must hold the new text.
		menu(detail, R.id.edit);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("ID_EDIT", false));
		MatterEdit edit = Robolectric.buildActivity(MatterEdit.class, intent).setup().get();
		assertEquals("聚餐改到周日", MatterEditTest.save(edit, "聚餐改到周日").get("MATCONT").getAsString());
	}

	/** The view with the given text in the latest popup menu. */
	static View popupItem(android.app.Activity activity, String text) {
		// Finds the popup item by its visible text rather than by id, for menus whose items are
		// matched by label.
		return find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), text);
	}

	/**
	 * Depth-first search that returns the first TextView (Buttons included, as a subclass) whose
	 * text equals the string. It checks a view before its children, and the children in index
	 * order. It returns null when nothing matches. The loop condition repeats the instanceof test,
	 * so a view that is not a ViewGroup never enters the loop.
	 */
	static View find(View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static int ifRec(String matterId, String uid) {
		// Reads the user's IF_REC from the stored matter's INVIT array, matching on UID, while the
		// posted form used INVT. The result is -1 when the user is not listed. The tests expect 0
		// after quitting and 1 after rejoining.
		for (com.google.gson.JsonElement e : Stub.server().matter(matterId).getAsJsonArray("INVIT")) {
			if (uid.equals(e.getAsJsonObject().get("UID").getAsString())) {
				return e.getAsJsonObject().get("IF_REC").getAsInt();
			}
		}
		return -1;
	}

	@Test
	public void quitFromDetailThenRejoinFromRecycleBin() throws Exception {
		UserInfo user = Stub.loggedIn("13900040014", "pw4014");
		// Another id is the creator and the logged-in user is only an invitee. Delete from the
		// detail therefore quits: the server keeps the matter and sets this user's IF_REC to 0.
		createOnServer("/wxlh/matterManage/CreateMatter_1.0.2", "m4014", "someone4014", "羽毛球", user.getId());
		MatterDetail detail = openFromFeed("羽毛球");
		menu(detail, R.id.delete);
		// Delete asks for confirmation in a dialog, and the confirm button makes the request.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		StartTest.eventually(() -> assertEquals(0, ifRec("m4014", user.getId())));

		// A new main screen is built to reach the recycle bin, after draining the screens its
		// setup started.
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		while (StartTest.next(main) != null) {
			// screens opened before
		}
		main.findViewById(R.id.recycle_bin).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MatterRecycleBin.class.getName(), intent.getComponent().getClassName());
		MatterRecycleBin bin = Robolectric.buildActivity(MatterRecycleBin.class, intent).setup().get();
		ListView list = (ListView) bin.findViewById(R.id.common_listView);
		// the recycle bin is read from the server
		assertTrue(until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0));
		// The first real row, after the header views, is rendered through the adapter and clicked.
		// This shows a popup, and tapping its item with that text sets IF_REC back to 1.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		popupItem(bin, "再次参与").performClick();
		StartTest.eventually(() -> assertEquals(1, ifRec("m4014", user.getId())));
	}

	@Test
	public void matterDeletedElsewhereLeavesTheFeed() throws Exception {
		UserInfo user = Stub.loggedIn("13900040017", "pw4017");
		createOnServer("/wxlh/matterManage/CreateMatter_1.0.2", "m4017", "someone4017", "夜跑", user.getId());
		openFromFeed("夜跑");
		// its creator deletes it on another device; the feed's next sync brings the deleted matter
		post("/wxlh/matterManage/DeleteMatter", "MATID=m4017&UID=someone4017");
		// Counts feed-list requests before building the main screen, so the wait sees the sync
		// this screen starts.
		int asked = Stub.count("POST /wxlh/matterManage/GetMatterMainList_1.0.1");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.matter_fl).findViewById(R.id.common_listView);
		assertTrue(until(() -> Stub.count("POST /wxlh/matterManage/GetMatterMainList_1.0.1") > asked));
		// Once the sync request is seen, 1000 ms lets its answer reach the adapter before the row
		// is expected to be gone (feedRow gives -1).
		StartTest.run(1000);
		assertEquals(-1, feedRow(list, "夜跑"));
	}

	@Test
	public void followFromDetailShowsInFollowedTab() throws Exception {
		UserInfo user = Stub.loggedIn("13900040015", "pw4015");
		createOnServer("/wxlh/matterManage/CreateMatter_1.0.2", "m4015", "someone4015", "合唱团", user.getId());
		MatterDetail detail = openFromFeed("合唱团");
		// The favour item adds the user's id to the stored matter's favs array, which the poll
		// below checks as text.
		menu(detail, R.id.favour);
		StartTest.eventually(() -> assertTrue(Stub.server().matter("m4015").getAsJsonArray("favs").toString().contains(user.getId())));
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		// 1000 ms lets the new main screen finish its setup work before the followed tab is
		// tapped.
		StartTest.run(1000);
		main.findViewById(R.id.main_attend).performClick();
		StartTest.eventually(() -> {
			assertTrue(Stub.server().requests().contains("POST /wxlh/matterManage/GetMatterFavourList"));
			// The followed list is the second child fragment (index 1) of the fragment tagged
			// MatterMainFrg. Its first item after the headers must be this matter.
			View followed = main.getSupportFragmentManager().findFragmentByTag("MatterMainFrg").getChildFragmentManager().getFragments().get(1).getView();
			ListView list = (ListView) followed.findViewById(R.id.common_listView);
			assertEquals("m4015", ((MatterInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
		});
	}

	@Test
	public void inviteeRowOpensInviteeList() throws Exception {
		UserInfo user = Stub.loggedIn("13900040016", "pw4016");
		// The matter has the logged-in creator and one invitee, and the list below expects two
		// rows, not counting header and footer views.
		createOnServer("/wxlh/matterManage/CreateMatter_1.0.2", "m4016", user.getId(), "茶话会", "13900049999");
		MatterDetail detail = openFromFeed("茶话会");
		// the list shows the invitees the detail has stored from the server
		until(() -> !com.drarazo.weimi.db.MatterInvitHolder.getInvits("m4016").isEmpty());
		// Tapping the invitee row starts MatterInvitList, which builds its rows from the invitees
		// the detail stored locally.
		detail.findViewById(R.id.wm_matter_persons).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(MatterInvitList.class.getName(), intent.getComponent().getClassName());
		MatterInvitList invitees = Robolectric.buildActivity(MatterInvitList.class, intent).setup().get();
		ListView list = (ListView) invitees.findViewById(R.id.common_listView);
		StartTest.eventually(() -> assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()));
	}

	@Test
	public void deleteFromDetailMenuDeletesAndCloses() throws Exception {
		UserInfo user = Stub.loggedIn("13900040013", "pw4013");
		// The logged-in user is the creator, so the same delete path marks the matter deleted on
		// the server instead of changing IF_REC. The detail then finishes with result code 434.
		createOnServer("/wxlh/matterManage/CreateMatter_1.0.2", "m4013", user.getId(), "旧事");
		MatterDetail detail = openFromFeed("旧事");
		menu(detail, R.id.delete);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		StartTest.eventually(() -> {
			assertTrue(Stub.server().matter("m4013").get("deleted").getAsBoolean());
			assertEquals(434, shadowOf(detail).getResultCode());
			assertTrue(detail.isFinishing());
		});
	}
}
