/*
 * Drives the screen that other apps open to share content. A user logs in against the stub server
 * and a mutual friend is saved locally. The share screen is opened with web-page extras, the
 * friend is picked from its list, and the send screen that follows is confirmed. Success is read
 * on the server side, from the friend's mailbox and an upload request, and from the local
 * timeline. A second test checks that both screens finish when started with an empty intent.
 */
package com.drarazo.weimi.api.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenApiTest {

	/** Another app shares a web page: pick a friend, send; the thumbnail is uploaded, the message sent, the timeline written. */
	@Test
	public void sharesAWebPageFromAnotherAppToAFriend() {
		UserInfo me = Stub.loggedIn("13900110031", "pw0031");
		// addUser returns the server's id for the friend. The local friend row and the later row
		// lookup both use that id, so it must match.
		String friendId = Stub.server().addUser("13900110032", "pw0032", "小李");
		FriendsInfo friend = new FriendsInfo();
		friend.setUserId(friendId);
		friend.setMobilePhoneNumber("13900110032");
		friend.setNickName("小李");
		// The relation is stored as the ordinal of MUTUAL written as a string.
		friend.setRk(Integer.toString(PersonManager.IPerson.Relation.MUTUAL.ordinal()));
		ContactInfoHolder.saveOrUpdate4Friends(friend, me.getId());

		// The extras are keyed the way the share screen reads them. The data class name picks
		// web-page content, and the thumbnail bytes are what the final check expects to see
		// uploaded.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiMiAPIOpen.class)
				.putExtra("_weimimessage_dataClass", "com.drarazo.weimi.api.WMWebPageMessageData")
				.putExtra("_weimimessage_thumbdata", new byte[] { 1, 2, 3, 4 })
				.putExtra("_weimimessage_title", "好文")
				.putExtra("_weimimessage_description", "一篇好文章")
				.putExtra("_weimiWebPageMessageData_webPageUrl", "http://127.0.0.1:18080/page1");
		WeiMiAPIOpen open = Robolectric.buildActivity(WeiMiAPIOpen.class, intent).setup().get();
		ListView list = (ListView) open.findViewById(R.id.common_listView);
		// A one-element array lets the lambda record the row index. -1 means the friend's row has
		// not been found yet.
		int[] at = { -1 };
		StartTest.eventually(() -> {
			ListAdapter adapter = list.getAdapter();
			// The null check covers the adapter not being set yet. Rows that are not ContactInfo,
			// or belong to other people, are skipped.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				Object row = adapter.getItem(i);
				if (row instanceof ContactInfo && friendId.equals(((ContactInfo) row).getFrid()))
					at[0] = i;
			}
			assertTrue(at[0] >= 0);
		});
		// Building the row view and clicking it starts the send screen for a result, which is
		// expected with request code 244.
		list.getAdapter().getView(at[0], null, list).performClick();
		ShadowActivity.IntentForResult started = shadowOf(open).getNextStartedActivityForResult();
		assertEquals(244, started.requestCode);
		Intent send = started.intent;
		assertEquals(SendSessionMsg.class.getName(), send.getComponent().getClassName());

		// The send screen is built from the exact intent the share screen started, so it gets the
		// share extras passed on.
		SendSessionMsg session = Robolectric.buildActivity(SendSessionMsg.class, send).setup().get();
		session.findViewById(R.id.confirm).performClick();
		StartTest.eventually(() -> {
			assertTrue(Stub.server().mailbox("13900110032").toString().contains("page1"));
			boolean uploaded = false;
			// Any request line starting with the upload path counts, because the rest of the path
			// is not known to the test.
			for (String r : Stub.server().requests())
				uploaded |= r.startsWith("POST /chat/put/");
			assertTrue(uploaded);
			assertFalse(TimeLineHolder.queryAll(friendId, me.getId()).isEmpty());
		});
	}

	/** Started with no extras, both screens close at once. */
	@Test
	public void closesWithoutExtras() {
		// With no extras, each screen finishes during setup.
		assertTrue(Robolectric.buildActivity(WeiMiAPIOpen.class, new Intent()).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(SendSessionMsg.class, new Intent()).setup().get().isFinishing());
	}
}
