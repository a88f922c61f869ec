package com.drarazo.weimi.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.EditText;

import com.calrelor.sptas.R;
import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.GroupInfoHolder;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.HistoryHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.WeiMiTimelineHolder;
import com.drarazo.weimi.msg.v2.MutilFlag;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.bu.android.widget.list.PullListView;

import stub.server.StubServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One-to-one chat between the app's user and a second user of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void freshChannel() throws Exception {
		Peer.resetChannel();
	}

	/** Logs the app in and waits until its UDP channel is known to the stand-in (its first packet there). */
	public static UserInfo online(String phone) {
		int before = Collections.frequency(Stub.server().requests(), "UDP " + RequestCodes.RECOMMEND_OWN_TO_FRIENDS);
		UserInfo me = Stub.loggedIn(phone, "pw1234");
		for (int i = 0; i < 250 && Collections.frequency(Stub.server().requests(), "UDP " + RequestCodes.RECOMMEND_OWN_TO_FRIENDS) == before; i++) {
			StartTest.run(100);
		}
		return me;
	}

	static FriendsInfo friend(Peer peer, UserInfo me) {
		FriendsInfo f = new FriendsInfo("2", "1", peer.uid);
		f.setMobilePhoneNumber(peer.phone);
		f.setCuid(me.getId());
		FriendsInfoHolder.saveOrUpdate(f);
		return f;
	}

	static V2TimeLine4Msg open(FriendsInfo f) {
		Intent intent = new Intent().putExtra("friendsInfo", f).putExtra("mutil_flag", MutilFlag.SIGNL.ordinal());
		return Robolectric.buildActivity(V2TimeLine4Msg.class, intent).setup().get();
	}

	@Test
	public void textReachesTheOtherUserAndRowIsMarkedSent() throws Exception {
		Peer peer = new Peer("13900060001", "pw1234");
		UserInfo me = Stub.loggedIn("13900060002", "pw1234");
		V2TimeLine4Msg chat = open(friend(peer, me));
		((EditText) chat.findViewById(R.id.ed_msgeditor)).setText("hello peer");
		chat.findViewById(R.id.btn_send).performClick();
		String push = null;
		for (int i = 0; i < 30 && push == null; i++) {
			StartTest.run(100);
			push = peer.receive("0302", 100);
		}
		assertNotNull(push);
		JSONObject body = new JSONObject(push.substring(48));
		assertEquals(me.getId(), body.getString("FROM"));
		assertEquals("hello peer", body.getString("MSG"));
		StartTest.run(500);
		List<TimeLineInfo> rows = TimeLineHolder.queryAll(peer.uid, me.getId());
		assertEquals(1, rows.size());
		assertEquals(State.SEND_SUCCESSED, rows.get(0).getState());
	}

	/** Sends a text from the peer to the app's user through the stand-in and waits for its row. */
	public static List<TimeLineInfo> pushFrom(Peer peer, UserInfo me, String text) throws Exception {
		friend(peer, me);
		peer.send("0302", new JSONObject().put("TO", me.getId()).put("MSGTP", 1).put("MSG", text).toString());
		List<TimeLineInfo> rows = TimeLineHolder.queryAll(peer.uid, me.getId());
		for (int i = 0; i < 40 && rows.isEmpty(); i++) {
			StartTest.run(100);
			rows = TimeLineHolder.queryAll(peer.uid, me.getId());
		}
		return rows;
	}

	@Test
	public void pushedMessageMakesRowConversationAndNotice() throws Exception {
		Peer peer = new Peer("13900060003", "pw1234");
		UserInfo me = online("13900060004");
		List<TimeLineInfo> rows = pushFrom(peer, me, "hi from peer");
		StartTest.run(500);
		assertEquals(1, rows.size());
		assertEquals("hi from peer", rows.get(0).getBody());
		assertEquals(1, HistoryHolder.counterNew(me.getId()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(V2TimeLine4Msg.class.getName(), tap.getComponent().getClassName());
		assertEquals(peer.uid, tap.getStringExtra("frid"));
	}

	@Test
	public void groupTextGoesToEveryMember() throws Exception {
		Peer one = new Peer("13900060021", "pw1234");
		Peer two = new Peer("13900060022", "pw1234");
		UserInfo me = Stub.loggedIn("13900060023", "pw1234");
		List<PersonInfo> members = new ArrayList<PersonInfo>();
		for (Peer p : new Peer[] { one, two }) {
			PersonInfo person = new PersonInfo();
			person.setId(p.uid);
			person.setNumber(p.phone);
			members.add(person);
		}
		GroupInfoHolder.saveOrUpdate(members, "g60023", me.getId());
		Intent intent = new Intent().putExtra("groupId", "g60023").putExtra("mutil_flag", MutilFlag.MUTIL.ordinal());
		V2TimeLine4Mutil chat = Robolectric.buildActivity(V2TimeLine4Mutil.class, intent).setup().get();
		((EditText) chat.findViewById(R.id.ed_msgeditor)).setText("hello group");
		chat.findViewById(R.id.btn_send).performClick();
		for (Peer p : new Peer[] { one, two }) {
			String push = null;
			for (int i = 0; i < 80 && push == null; i++) {
				StartTest.run(100);
				push = p.receive(RequestCodes.SEND_MESSAGE_BY_UIDS, 100);
			}
			assertEquals("hello group", new JSONObject(push.substring(48)).getString("MSG"));
		}
	}

	/** A body over 463 bytes goes in 154-character parts; the stand-in joins them and its answer marks the row sent. */
	@Test
	public void longTextIsSplitJoinedAndMarkedSent() throws Exception {
		Peer peer = new Peer("13900060031", "pw1234");
		UserInfo me = Stub.loggedIn("13900060032", "pw1234");
		V2TimeLine4Msg chat = open(friend(peer, me));
		String text = new String(new char[600]).replace('\0', 'x');
		((EditText) chat.findViewById(R.id.ed_msgeditor)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		String push = null;
		for (int i = 0; i < 150 && push == null; i++) {
			StartTest.run(100);
			push = peer.receive(RequestCodes.SEND_MESSAGE_BY_UID, 100);
		}
		assertEquals(text, new JSONObject(push.substring(48)).getString("MSG"));
		StartTest.run(500);
		assertEquals(State.SEND_SUCCESSED, TimeLineHolder.queryAll(peer.uid, me.getId()).get(0).getState());
	}

	@Test
	public void smsRowOpensTheSmsThread() {
		Stub.loggedIn("13900060041", "pw1234");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		FriendsInfo sms = new FriendsInfo();
		sms.setMobilePhoneNumber("13900060042");
		main.redirectToTimeLine(sms, PersonManager.IPerson.DataType.SMS);
		assertEquals(V2TimeLine4Sms.class.getName(), StartTest.next(main));
		main.redirectToTimeLine(sms, PersonManager.IPerson.DataType.NEWS);
		assertEquals(V2TimeLine4Msg.class.getName(), StartTest.next(main));
	}

	/** A message sent while the app was away is fetched over HTTP after login and confirmed with a receipt. */
	@Test
	public void offlineMessageIsFetchedAtLoginAndReceipted() throws Exception {
		Peer peer = new Peer("13900060051", "pw1234");
		Peer.post("/wxlh/sysManage/GetSMSValidateCode", "PHNUM=13900060052");
		String uid = Peer.post("/wxlh/sysManage/Register", "PHONENU=13900060052&PWD=pw1234&VCODE=" + StubServer.lastSmsCode("13900060052"))
				.getString("UID");
		peer.send(RequestCodes.SEND_MESSAGE_BY_UID, new JSONObject().put("TO", uid).put("MSGTP", 1).put("MSG", "while away").toString());
		StartTest.run(300);
		FriendsInfo f = new FriendsInfo("2", "1", peer.uid);
		f.setCuid(uid);
		FriendsInfoHolder.saveOrUpdate(f);
		UserInfo me = Stub.loggedIn("13900060052", "pw1234");
		List<TimeLineInfo> rows = TimeLineHolder.queryAll(peer.uid, me.getId());
		for (int i = 0; i < 50 && rows.isEmpty(); i++) {
			StartTest.run(100);
			rows = TimeLineHolder.queryAll(peer.uid, me.getId());
		}
		assertEquals("while away", rows.get(0).getBody());
		StartTest.run(500);
		assertTrue(Stub.server().requests().contains("POST /wxlh/messageManage/OfflineMessageReceipt"));
	}

	@Test
	public void pullDownLoadsTheOlderPage() {
		UserInfo me = Stub.loggedIn("13900060061", "pw1234");
		FriendsInfo f = new FriendsInfo("2", "1", "older60061");
		f.setCuid(me.getId());
		FriendsInfoHolder.saveOrUpdate(f);
		for (int i = 0; i < 25; i++) {
			WeiMiTimelineHolder.createWeimiAndTimeline4ChatText(false, "o" + i, "older60061", "m" + i, true, "2026121612" + (1000 + i) + "0", "");
		}
		// opened from a notice, the chat shows the newest page only
		Intent intent = new Intent().putExtra("friendsInfo", f).putExtra("noti", true);
		V2TimeLine4Msg chat = Robolectric.buildActivity(V2TimeLine4Msg.class, intent).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.common_listView);
		int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
		assertEquals(20, list.getAdapter().getCount() - extra);
		((PullListView) list).autoRefresh();
		StartTest.run(9000);
		assertEquals(25, list.getAdapter().getCount() - extra);
	}
}
