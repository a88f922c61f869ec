/*
 * Tests the message tab of the main screen WeiMiPlat. Its rows come from stored history entries
 * and from the phone's SMS threads, they refresh when a message is pushed, they open the matching
 * conversation screen, and they can be deleted through a long-press dialog. The nested Sms
 * provider serves the SMS content URIs from an in-memory table and is registered by a test before
 * the screen is built. Row counts subtract the list's header and footer views, and the first
 * conversation sits at the header count.
 */
package com.drarazo.weimi.msg.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PhoneBook;
import com.drarazo.weimi.db.HistoryHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.timeline.ChatTest;
import com.drarazo.weimi.timeline.Peer;
import com.drarazo.weimi.timeline.V2TimeLine4Msg;
import com.drarazo.weimi.timeline.V2TimeLine4Sms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's message tab: conversations from the history rows and the phone's SMS threads, live refresh, open, delete. */
@RunWith(RobolectricTestRunner.class)
public class MsgMainFrgTest {

	/**
	 * Depth-first, pre-order search that returns the first view of the given type, optionally with
	 * exactly the given text, and null when nothing matches. A non-null text is read through a
	 * TextView cast, so text lookups are meant for TextView types.
	 */
	static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(String.valueOf(((TextView) v).getText())))) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void incomingMessageShowsOpensAndDeletes() throws Exception {
		Peer.resetChannel();
		Peer peer = new Peer("13900060011", "pw1234");
		UserInfo me = ChatTest.online("13900060012");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("MsgMainFrg");
		// Lets the tab's fragment build its view before it is looked up by tag.
		StartTest.run(300);
		View tab = main.getSupportFragmentManager().findFragmentByTag("MsgMainFrg").getView();
		ListView list = find(tab, ListView.class, null);

		ChatTest.pushFrom(peer, me, "new in list");
		// Positions below this index are header views.
		int first = list.getHeaderViewsCount();
		StartTest.eventually(() -> {
			// Exactly one conversation row after the push: the adapter count less headers and
			// footers.
			assertEquals(1, list.getAdapter().getCount() - first - list.getFooterViewsCount());
			assertTrue(find(list, TextView.class, "new in list") != null);
		});
		list.performItemClick(list.getChildAt(first), first, 0);
		// StartTest.next yields the class name of the activity the click started. Opening the
		// conversation must also bring its unread counter to zero.
		assertEquals(V2TimeLine4Msg.class.getName(), StartTest.next(main));
		StartTest.eventually(() -> assertEquals(0, HistoryHolder.counterNew(me.getId())));

		// The long-click listener is called directly to raise the row's action dialog, whose "删除"
		// entry is clicked next.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(first), first, 0);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "删除").performClick();
		StartTest.eventually(() -> {
			assertEquals(0, list.getAdapter().getCount() - first - list.getFooterViewsCount());
			// Deleting removes both the row and the stored timeline between the peer and me.
			assertTrue(TimeLineHolder.queryAll(peer.uid, me.getId()).isEmpty());
		});
	}

	/** The phone's SMS store as Robolectric hosts it for a test: one in-memory table behind content://sms; the calls it leaves are PhoneBook's. */
	public static class Sms extends PhoneBook {
		/**
		 * One in-memory database (null path) per provider instance, made when the instance is.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		/**
		 * Inserts through the app's content resolver, so the row reaches the provider registered
		 * for the SMS URI, which in these tests is this class.
		 */
		static void put(String threadId, String address, long date, String body, int type) {
			ContentValues values = new ContentValues();
			values.put("thread_id", threadId);
			values.put("address", address);
			values.put("date", date);
			values.put("body", body);
			values.put("type", type);
			RuntimeEnvironment.getApplication().getContentResolver().insert(SmsURI.SMS_URI_ALL, values);
		}

		@Override
		public boolean onCreate() {
			// The column names match those the rows are put with; _id is the auto-assigned key.
			db.execSQL("create table sms (_id integer primary key, thread_id integer, address text, person integer, date integer, body text, type integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The URI is ignored: every query reads the single sms table, with no grouping.
			return db.query("sms", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the given URI with the new row id appended; a failed insert yields id -1.
			return ContentUris.withAppendedId(uri, db.insert("sms", null, values));
		}
	}

	/** Each SMS thread is one row, from its newest non-draft message, in time order with the history rows; it opens its thread. */
	@Test
	public void smsThreadsListWithHistoryAndOpenTheirThread() {
		UserInfo me = Stub.loggedIn("13900060013", "pw1234");
		long now = System.currentTimeMillis();
		// Registers Sms under the "sms" authority before the screen loads, so the tab reads these
		// rows.
		Robolectric.setupContentProvider(Sms.class, "sms");
		Sms.put("7", "13900070001", now - 3000, "older in thread", 1);
		Sms.put("7", "13900070001", now - 1000, "newest in thread", 2);
		// This is the newest row of thread 7, but its type is 3, and it must not be the thread's
		// shown message.
		Sms.put("7", "13900070001", now, "a draft", 3);
		Sms.put("8", "13900070002", now - 5000, "other thread", 1);
		MessageInfo chat = new MessageInfo();
		chat.setFrid("10099");
		chat.setCuid(me.getId());
		chat.setTime(now - 2000);
		chat.setLastMsg("from history");
		// A history row for another friend, timed between the two threads' shown messages.
		HistoryHolder.saveOrUpdate(chat);

		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("MsgMainFrg");
		StartTest.run(300);
		ListView list = find(main.getSupportFragmentManager().findFragmentByTag("MsgMainFrg").getView(), ListView.class, null);
		int first = list.getHeaderViewsCount();
		StartTest.eventually(() -> {
			// Three rows, newest first: thread 7 at now-1000, the history row at now-2000, then
			// thread 8 at now-5000. The older thread-7 row folds into its thread's single row.
			assertEquals(3, list.getAdapter().getCount() - first - list.getFooterViewsCount());
			String[] order = { "newest in thread", "from history", "other thread" };
			for (int i = 0; i < order.length; i++) {
				assertEquals(order[i], ((MessageInfo) list.getItemAtPosition(first + i)).getLastMsg());
			}
		});
		list.performItemClick(list.getChildAt(first), first, 0);
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(V2TimeLine4Sms.class.getName(), open.getComponent().getClassName());
		// The opened SMS screen gets the thread's id through the friendsInfo extra.
		assertEquals("7", ((FriendsInfo) open.getSerializableExtra("friendsInfo")).getThreadId());
	}
}
