package com.drarazo.weimi.msg.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.db.HistoryHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.timeline.ChatTest;
import com.drarazo.weimi.timeline.Peer;
import com.drarazo.weimi.timeline.V2TimeLine4Msg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's message tab: conversations from the history rows, live refresh, open, delete. */
@RunWith(RobolectricTestRunner.class)
public class MsgMainFrgTest {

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
		StartTest.run(300);
		View tab = main.getSupportFragmentManager().findFragmentByTag("MsgMainFrg").getView();
		ListView list = find(tab, ListView.class, null);

		ChatTest.pushFrom(peer, me, "new in list");
		int first = list.getHeaderViewsCount();
		StartTest.eventually(() -> {
			assertEquals(1, list.getAdapter().getCount() - first - list.getFooterViewsCount());
			assertTrue(find(list, TextView.class, "new in list") != null);
		});
		list.performItemClick(list.getChildAt(first), first, 0);
		assertEquals(V2TimeLine4Msg.class.getName(), StartTest.next(main));
		StartTest.eventually(() -> assertEquals(0, HistoryHolder.counterNew(me.getId())));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(first), first, 0);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "删除").performClick();
		StartTest.eventually(() -> {
			assertEquals(0, list.getAdapter().getCount() - first - list.getFooterViewsCount());
			assertTrue(TimeLineHolder.queryAll(peer.uid, me.getId()).isEmpty());
		});
	}
}
