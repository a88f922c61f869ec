package com.drarazo.weimi.contact.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.contact.ProcessAddFriend;
import com.drarazo.weimi.contact.RequestAddFriend;
import com.drarazo.weimi.contact.V3NewFriendList;
import com.drarazo.weimi.db.RequestAddFridHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.widget.WeiMiActionBar;

import org.bu.android.widget.list.PullListView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The contacts tab, adding a friend and accepting a request, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@BeforeClass
	public static void server() {
		Stub.server();
	}

	/** Clicks the first view showing text under root (or its clickable parent). */
	public static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(text, found.isEmpty());
		View v = found.get(0);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Lets the app run until the condition holds, at most 20 s of real time: the app's own threads
	 * (UDP queue polled every 5 s, HTTP, the stand-in) keep real time, while the main looper is
	 * idled 100 ms per 50 ms. The budget is not counted in loops, since a sleep on this thread can
	 * be cut short.
	 */
	public static boolean until(java.util.function.BooleanSupplier condition) {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			for (long wake = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(50); System.nanoTime() < wake;) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// keep waiting the real time
				}
			}
		}
		return true;
	}

	public static boolean shows(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** the view of the given id in the row that shows the text */
	public static View inRow(Activity a, String text, int id) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}

	public static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ContactInfo) {
				sb.append(((ContactInfo) a.getItem(i)).getDisplayName()).append('|');
			}
		}
		return sb.toString();
	}

	@Test
	public void contactsTabPullsFriendsAndDeletesOneByLongPress() {
		Stub.server().addUser("13900007102", "p7102", "Bob7102");
		com.drarazo.weimi.contact.PhoneBook.with();
		Stub.loggedIn("13900007101", "p7101");
		int fetched = Stub.count("POST /wxlh/friendManage/GetFriendList");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("ContactsMainFrg");
		StartTest.run(800);
		// made on the server after the main screen's two fetches: only the pull brings it
		assertTrue(until(() -> Stub.count("POST /wxlh/friendManage/GetFriendList") >= fetched + 2));
		Stub.server().befriend("13900007101", "13900007102");
		View frg = main.getSupportFragmentManager().findFragmentByTag("ContactsMainFrg").getView();
		PullListView list = (PullListView) frg.findViewById(R.id.common_listView);
		list.autoRefresh();
		assertTrue(names(list), until(() -> names(list).contains("Bob7102")));
		// the rows come after the list's header views (pull header, search box)
		int first = list.getHeaderViewsCount();
		assertEquals(PersonManager.TipId.NEW_FRIEND_BAR.name, ((ContactInfo) list.getAdapter().getItem(first)).getFrid());

		list.layout(0, 0, 480, 2000);
		click(list, "Bob7102");
		ArrayList<View> found = new ArrayList<View>();
		list.findViewsWithText(found, "Bob7102", View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		while (!row.isLongClickable()) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		assertTrue(until(() -> Stub.server().friendsOf("13900007101").isEmpty()));
		assertTrue(names(list), until(() -> !names(list).contains("Bob7102")));
	}

	@Test
	public void plusOpensAddFriendWhichSendsTheRequest() {
		Stub.server().addUser("13900007112", "p7112", "Ann7112");
		com.drarazo.weimi.contact.PhoneBook.with();
		UserInfo me = Stub.loggedIn("13900007111", "p7111");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("ContactsMainFrg");
		StartTest.run(800);
		WeiMiActionBar bar = (WeiMiActionBar) main.findViewById(R.id.actionbar);
		bar.getAction(bar.getActionCount() - 1).performClick();
		assertEquals(RequestAddFriend.class.getName(), StartTest.next(main));

		RequestAddFriend add = Robolectric.buildActivity(RequestAddFriend.class).setup().get();
		((EditText) add.findViewById(R.id.account_edit)).setText("13900007112");
		WeiMiActionBar addBar = (WeiMiActionBar) add.findViewById(R.id.actionbar);
		addBar.getAction(0).performClick();
		// the app's UDP queue is polled every udp.queue.wait.time (5 s); the screen closes on the result broadcast
		assertTrue(until(add::isFinishing));
		StartTest.eventually(() -> assertEquals(1, Stub.server().mailbox("13900007112").size()));
	}

	/** asker sends a friend request to asked (a new user); asked logs in and opens the new-acquaintance list showing it */
	static V3NewFriendList requested(String asker, String asked) {
		Stub.server().addUser(asked, "pw", "Cid" + asked.substring(7));
		com.drarazo.weimi.contact.PhoneBook.with();
		Stub.loggedIn(asker, "pw");
		RequestAddFriend add = Robolectric.buildActivity(RequestAddFriend.class).setup().get();
		((EditText) add.findViewById(R.id.account_edit)).setText(asked);
		((WeiMiActionBar) add.findViewById(R.id.actionbar)).getAction(0).performClick();
		assertTrue(until(() -> !Stub.server().mailbox(asked).isEmpty()));

		UserInfo other = Stub.loggedIn(asked, "pw");
		assertTrue(until(() -> !RequestAddFridHolder.getInstanse().queryAll(other.getId(), false).isEmpty()));
		V3NewFriendList list = Robolectric.buildActivity(V3NewFriendList.class).setup().get();
		assertTrue(until(() -> shows(list, "同意")));
		return list;
	}

	@Test
	public void newAcquaintanceIsAcceptedFromTheList() {
		V3NewFriendList list = requested("13900007121", "13900007122");
		click(list.getWindow().getDecorView(), "同意");
		assertTrue(until(() -> Stub.server().friendsOf("13900007122").size() == 1));
		// the request row goes once the result broadcast comes back and the list is queried again
		assertTrue(until(() -> !shows(list, "同意")));
	}

	@Test
	public void requestOpenedFromTheListIsAcceptedOnItsOwnScreen() {
		V3NewFriendList list = requested("13900007125", "13900007126");
		inRow(list, "同意", R.id.contact_item).performClick();
		android.content.Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(ProcessAddFriend.class.getName(), open.getComponent().getClassName());

		ProcessAddFriend request = Robolectric.buildActivity(ProcessAddFriend.class, open).setup().get();
		request.findViewById(R.id.add_friend_sure_btn).performClick();
		assertTrue(until(() -> Stub.server().friendsOf("13900007126").size() == 1));
		// the screen drops the request and closes on the result broadcast
		assertTrue(until(request::isFinishing));
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(request).getResultCode());
		assertTrue(RequestAddFridHolder.getInstanse().queryAll(request.cuid, false).isEmpty());
	}
}
