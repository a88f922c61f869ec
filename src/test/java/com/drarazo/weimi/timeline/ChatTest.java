/*
 * Exercises chat end to end: the app's user is logged in through Stub, and Peer objects act as
 * other users on the Stub server. Tests check three kinds of result: what a peer receives, the
 * rows TimeLineHolder stores, and what the chat screens show. The helpers do shared setup. online
 * waits until the UDP channel is known, friend stores a peer as friend and contact, open and
 * groupChat build chat screens, and awaitPush polls a peer for a command. The rest tap the "+"
 * menu, find started intents, download served files, build a screen with one received row, and
 * reach the UDP transport thread by reflection. Peer's channel is reset before every test, and
 * asynchronous work is awaited with StartTest.run, StartTest.eventually and ContactsTest.until.
 */
package com.drarazo.weimi.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.boot.WeiMiListenserService;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.file.browser.WMBrowserFileInfo;
import com.drarazo.weimi.file.browser.WMBrowserUtils;
import com.drarazo.weimi.file.browser.WeiMiFileListMain;
import com.drarazo.weimi.photo.SelectDirRoot;
import com.drarazo.weimi.udp.UdpNetCommunication;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.web.WeiMiWeb;
import com.calrelor.sptas.ui.chat.PttAnimView;
import com.calrelor.sptas.ui.chat.WeimiAppMenu;
import com.calrelor.sptas.ui.chat.WeimiAppMenuMaster;
import com.android.internal.telephony.ISms;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.ContactInfoHolder;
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
import org.bu.android.misc.FileHolder;
import org.bu.android.widget.list.PullListView;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

import stub.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** One-to-one chat between the app's user and a second user of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Runs before every test, so each one starts with Peer's channel reset.
	 */
	@Before
	public void freshChannel() throws Exception {
		Peer.resetChannel();
	}

	/** Logs the app in and waits until its UDP channel is known to the stand-in (its first packet there). */
	public static UserInfo online(String phone) {
		UserInfo me = Stub.loggedIn(phone, "pw1234");
		// the stand-in pushes to where the channel last spoke under this session; a packet of an earlier login does not count
		assertTrue(ContactsTest.until(() -> Stub.server().online(WeiMiApplication.getSessionId())));
		return me;
	}

	static FriendsInfo friend(Peer peer, UserInfo me) {
		// The friend is stored both as a friend and as a contact of the user; cuid ties it to the
		// logged-in user, whose id the TimeLineHolder queries also use.
		FriendsInfo f = new FriendsInfo("2", "1", peer.uid);
		f.setMobilePhoneNumber(peer.phone);
		f.setCuid(me.getId());
		FriendsInfoHolder.saveOrUpdate(f);
		ContactInfoHolder.saveOrUpdate4Friends(f, me.getId());
		return f;
	}

	static V2TimeLine4Msg open(FriendsInfo f) {
		// Opens the single-user chat (MutilFlag.SIGNL) for this friend.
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
		// "0302" is the command code the peer waits for; the message body is checked below.
		String push = awaitPush(peer, "0302");
		assertNotNull(push);
		// The JSON body starts at character 48 of the received packet, which is why every test
		// here cuts there.
		JSONObject body = new JSONObject(push.substring(48));
		assertEquals(me.getId(), body.getString("FROM"));
		assertEquals("hello peer", body.getString("MSG"));
		// Retried because the row turns SEND_SUCCESSED only once the server's answer has come
		// back.
		StartTest.eventually(() -> {
			List<TimeLineInfo> rows = TimeLineHolder.queryAll(peer.uid, me.getId());
			assertEquals(1, rows.size());
			assertEquals(State.SEND_SUCCESSED, rows.get(0).getState());
		});
	}

	/** Sends a text from the peer to the app's user through the stand-in and waits for its row. */
	public static List<TimeLineInfo> pushFrom(Peer peer, UserInfo me, String text) throws Exception {
		friend(peer, me);
		// MSGTP 1 is the type used for plain text throughout this file.
		peer.send("0302", new JSONObject().put("TO", me.getId()).put("MSGTP", 1).put("MSG", text).toString());
		// The wait's result is not checked here; callers assert on the returned rows instead.
		ContactsTest.until(() -> !TimeLineHolder.queryAll(peer.uid, me.getId()).isEmpty());
		return TimeLineHolder.queryAll(peer.uid, me.getId());
	}

	@Test
	public void pushedMessageMakesRowConversationAndNotice() throws Exception {
		Peer peer = new Peer("13900060003", "pw1234");
		UserInfo me = online("13900060004");
		// Turned on before the push, so the notice channel is made with the sound that is asserted
		// below.
		CustomerParamHolder.saveOrUpdate(CustomerParamHolder.Key.NOTICE_PLAYER_SOUNDER, CustomerParamHolder.Value.PARAM_YES, me.getId());
		List<TimeLineInfo> rows = pushFrom(peer, me, "hi from peer");
		assertEquals(1, rows.size());
		assertEquals("hi from peer", rows.get(0).getBody());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		StartTest.eventually(() -> {
			// One new conversation and one notice, both reached asynchronously, so they are
			// retried together.
			assertEquals(1, HistoryHolder.counterNew(me.getId()));
			assertEquals(1, shadowOf(nm).getAllNotifications().size());
		});
		// Android drops a notice whose channel does not exist; the sound setting gives the channel its sound
		NotificationChannel channel = nm.getNotificationChannel(shadowOf(nm).getAllNotifications().get(0).getChannelId());
		assertEquals(Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/2131099651"), channel.getSound());
		// The tap of the notice opens the chat with this peer, whose uid travels as frid.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(V2TimeLine4Msg.class.getName(), tap.getComponent().getClassName());
		assertEquals(peer.uid, tap.getStringExtra("frid"));
	}

	/** Stores the group as the group sync does and opens its chat. */
	static V2TimeLine4Mutil groupChat(String groupId, UserInfo me, Peer... peers) {
		List<PersonInfo> members = new ArrayList<PersonInfo>();
		for (Peer p : peers) {
			PersonInfo person = new PersonInfo();
			// Each member gets only an id and a number, which is all this group store is given.
			person.setId(p.uid);
			person.setNumber(p.phone);
			members.add(person);
		}
		GroupInfoHolder.saveOrUpdate(members, groupId, me.getId());
		// MutilFlag.MUTIL selects the group chat; the group is found by its id.
		Intent intent = new Intent().putExtra("groupId", groupId).putExtra("mutil_flag", MutilFlag.MUTIL.ordinal());
		return Robolectric.buildActivity(V2TimeLine4Mutil.class, intent).setup().get();
	}

	@Test
	public void groupTextGoesToEveryMember() throws Exception {
		Peer one = new Peer("13900060021", "pw1234");
		Peer two = new Peer("13900060022", "pw1234");
		UserInfo me = Stub.loggedIn("13900060023", "pw1234");
		V2TimeLine4Mutil chat = groupChat("g60023", me, one, two);
		((EditText) chat.findViewById(R.id.ed_msgeditor)).setText("hello group");
		chat.findViewById(R.id.btn_send).performClick();
		for (Peer p : new Peer[] { one, two }) {
			// Each member receives the message separately, under the multi-user command.
			assertEquals("hello group", new JSONObject(awaitPush(p, RequestCodes.SEND_MESSAGE_BY_UIDS).substring(48)).getString("MSG"));
		}
	}

	@Test
	public void groupCreatorOpensTheGroupTimeline() {
		Stub.loggedIn("13900060024", "pw1234");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		// The creator is expected to start the group timeline for the id it is given.
		new V2TimeLine4MutilMaster.V2TimeLine4MutilCreator(main).toCreator("g60024");
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(V2TimeLine4Mutil.class.getName(), started.getComponent().getClassName());
		assertEquals("g60024", started.getStringExtra("groupId"));
	}

	/** A body over 463 bytes goes in 154-character parts; the stand-in joins them and its answer marks the row sent. */
	@Test
	public void longTextIsSplitJoinedAndMarkedSent() throws Exception {
		Peer peer = new Peer("13900060031", "pw1234");
		UserInfo me = Stub.loggedIn("13900060032", "pw1234");
		V2TimeLine4Msg chat = open(friend(peer, me));
		// A new char[600] holds only '\0', so replacing gives 600 'x' characters, well over the
		// 463-byte limit.
		String text = new String(new char[600]).replace('\0', 'x');
		((EditText) chat.findViewById(R.id.ed_msgeditor)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		String push = null;
		// Polls for at most 150 rounds, each running 100 ms of work and then waiting up to 100 ms
		// on the peer.
		for (int i = 0; i < 150 && push == null; i++) {
			StartTest.run(100);
			push = peer.receive(RequestCodes.SEND_MESSAGE_BY_UID, 100);
		}
		// The peer gets all 600 characters in one MSG, which shows the parts were joined.
		assertEquals(text, new JSONObject(push.substring(48)).getString("MSG"));
		StartTest.eventually(() -> assertEquals(State.SEND_SUCCESSED, TimeLineHolder.queryAll(peer.uid, me.getId()).get(0).getState()));
	}

	@Test
	public void smsRowOpensTheSmsThread() {
		Stub.loggedIn("13900060041", "pw1234");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		FriendsInfo sms = new FriendsInfo();
		sms.setMobilePhoneNumber("13900060042");
		// An SMS row opens the SMS thread, while a NEWS row of the same person opens the message
		// chat.
		main.redirectToTimeLine(sms, PersonManager.IPerson.DataType.SMS);
		assertEquals(V2TimeLine4Sms.class.getName(), StartTest.next(main));
		main.redirectToTimeLine(sms, PersonManager.IPerson.DataType.NEWS);
		assertEquals(V2TimeLine4Msg.class.getName(), StartTest.next(main));
	}

	/** A message sent while the app was away is fetched over HTTP after login and confirmed with a receipt. */
	@Test
	public void offlineMessageIsFetchedAtLoginAndReceipted() throws Exception {
		Peer peer = new Peer("13900060051", "pw1234");
		// The second account is registered over HTTP: a code is requested, then Register uses the
		// code the server last issued for that number.
		Peer.post("/wxlh/sysManage/GetSMSValidateCode", "PHNUM=13900060052");
		String uid = Peer.post("/wxlh/sysManage/Register", "PHONENU=13900060052&PWD=pw1234&VCODE=" + StubServer.lastSmsCode("13900060052"))
				.getString("UID");
		// Sent while the app is not logged in as this user, so the server holds it in the mailbox.
		peer.send(RequestCodes.SEND_MESSAGE_BY_UID, new JSONObject().put("TO", uid).put("MSGTP", 1).put("MSG", "while away").toString());
		assertTrue(ContactsTest.until(() -> !Stub.server().mailbox("13900060052").isEmpty()));
		// The friend is stored before the login, so the fetched message attaches to a known
		// friend.
		FriendsInfo f = new FriendsInfo("2", "1", peer.uid);
		f.setCuid(uid);
		FriendsInfoHolder.saveOrUpdate(f);
		UserInfo me = Stub.loggedIn("13900060052", "pw1234");
		StartTest.eventually(() -> {
			assertEquals("while away", TimeLineHolder.queryAll(peer.uid, me.getId()).get(0).getBody());
			// The receipt request shows the fetched message was confirmed to the server.
			assertTrue(Stub.server().requests().contains("POST /wxlh/messageManage/OfflineMessageReceipt"));
		});
	}

	@Test
	public void pullDownLoadsTheOlderPage() {
		UserInfo me = Stub.loggedIn("13900060061", "pw1234");
		FriendsInfo f = new FriendsInfo("2", "1", "older60061");
		f.setCuid(me.getId());
		FriendsInfoHolder.saveOrUpdate(f);
		for (int i = 0; i < 25; i++) {
			// Stores 25 rows whose ids "o0".."o24" and time strings grow with i, giving a fixed
			// order.
			WeiMiTimelineHolder.createWeimiAndTimeline4ChatText(false, "o" + i, "older60061", "m" + i, true, "2026121612" + (1000 + i) + "0", "");
		}
		// opened from a notice, the chat shows the newest page only
		Intent intent = new Intent().putExtra("friendsInfo", f).putExtra("noti", true);
		V2TimeLine4Msg chat = Robolectric.buildActivity(V2TimeLine4Msg.class, intent).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.common_listView);
		// Header and footer views count in the adapter, so they are subtracted to get message
		// rows.
		int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
		// Only the newest 20 of the 25 rows are shown at first.
		assertEquals(20, list.getAdapter().getCount() - extra);
		((PullListView) list).autoRefresh();
		// the older page comes from a thread that waits 3 s of real time
		StartTest.eventually(() -> assertEquals(25, list.getAdapter().getCount() - extra));
	}

	/** The first packet of this command the peer receives within about 20 s, or null. */
	static String awaitPush(Peer peer, String cmd) throws Exception {
		String push = null;
		// At most 200 rounds of 50 ms of work plus a 50 ms wait on the peer, about 20 s in all.
		for (int i = 0; i < 200 && push == null; i++) {
			StartTest.run(50);
			push = peer.receive(cmd, 50);
		}
		return push;
	}

	/** Taps an item of the chat's "+" menu. */
	static void tapApp(WeiMiActivity chat, WeimiAppMenuMaster.BuAppInfo item) {
		GridView apps = (GridView) chat.findViewById(R.id.weimi_apps);
		// Items are matched by identity with the given menu item, and the matching view the
		// adapter builds is clicked.
		for (int i = 0; i < apps.getAdapter().getCount(); i++)
			if (apps.getAdapter().getItem(i) == item)
				apps.getAdapter().getView(i, null, apps).performClick();
		StartTest.run(100);
	}

	/** The last request the screen made for a result from that screen. */
	static Intent started(Activity from, Class<?> screen) {
		Intent found = null;
		// Drains every started intent and keeps the last one for the screen, so earlier starts are
		// dropped.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;)
			found = screen.getName().equals(i.getComponent().getClassName()) ? i : found;
		return found;
	}

	/** The file as the stand-in's file server hands it to the peer. */
	static byte[] download(String path) throws Exception {
		// Reads the whole response body.
		return new URL("http://127.0.0.1:" + StubServer.FILE_PORT + path).openStream().readAllBytes();
	}

	@Test
	public void pictureIsUploadedThenSent() throws Exception {
		Peer peer = new Peer("13900060071", "pw1234");
		UserInfo me = Stub.loggedIn("13900060072", "pw1234");
		V2TimeLine4Msg chat = open(friend(peer, me));
		tapApp(chat, ((WeimiAppMenu) chat.findViewById(R.id.bu_chat_menu)).menu_item_pic);
		File picked = new File(FileHolder.DIR + "DCIM/chat60071.jpg");
		picked.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A 64x48 bitmap saved as JPEG is the picture handed back to the chat as if it had
			// been picked.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Answers the chat's request to SelectDirRoot with the picked file's path as "output".
		shadowOf(chat).receiveResult(started(chat, SelectDirRoot.class), Activity.RESULT_OK,
				new Intent().putExtra("output", picked.getPath()));
		String push = awaitPush(peer, RequestCodes.SEND_MESSAGE_BY_UID);
		JSONObject body = new JSONObject(push.substring(48));
		// MSGTP 4 is the picture type here; MSG is itself JSON, with the uploaded file name in
		// FNAME.
		assertEquals(4, body.getInt("MSGTP"));
		String name = new JSONObject(body.getString("MSG")).getString("FNAME");
		TimeLineInfo row = TimeLineHolder.queryAll(peer.uid, me.getId()).get(0);
		// The stored row's body is the local path, whose file name matches the one sent.
		assertEquals(name, new File(row.getBody()).getName());
		// The server must serve the same bytes to the peer, under the peer's session, as the local
		// file holds.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(row.getBody()).toPath()), download("/chat/get/" + name + "/" + peer.session)));
	}

	/** A voice note held on the talk button is recorded through the codec, uploaded, and sent to each member. */
	@Test
	public void groupVoiceNoteIsUploadedAndGoesToEveryMember() throws Exception {
		// the microphone: a 440 Hz tone, delivered in real time
		final java.util.concurrent.atomic.AtomicInteger t = new java.util.concurrent.atomic.AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buf, int offset, int len, boolean blocking) {
				for (int i = 0; i < len; i++) {
					// Sample t is 8000 * sin(2π · 440 · t / 8000), a 440 Hz tone at 8000 samples a
					// second; for example t = 0 gives 0.
					buf[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t.getAndIncrement() / 8000.0));
				}
				try {
					// At 8000 samples a second, len / 8 is the read's length in ms; 160 samples
					// sleep 20 ms, which keeps the tone in real time.
					Thread.sleep(len / 8);
				} catch (InterruptedException e) {
				}
				return len;
			}
		});
		// The app's directories are created before recording, so the note file has somewhere to
		// go.
		FileHolder.createDir();
		Peer one = new Peer("13900060081", "pw1234");
		Peer two = new Peer("13900060082", "pw1234");
		UserInfo me = Stub.loggedIn("13900060083", "pw1234");
		V2TimeLine4Mutil chat = groupChat("g60083", me, one, two);
		// Switches the input from text to the talk button.
		chat.findViewById(R.id.text_voice_togger).performClick();
		View talk = chat.findViewById(R.id.voice_record_bt);
		long now = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		StartTest.run(2500);
		// The release is stamped 2500 ms after the press, matching the 2500 ms of work run in
		// between.
		talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 2500, MotionEvent.ACTION_UP, 1, 1, 0));
		// Cleared at once, so later code reading the microphone does not get the tone.
		ShadowAudioRecord.clearSource();
		// The chat keeps the path of the note it just recorded.
		File note = new File(chat.getFilePath());
		for (Peer p : new Peer[] { one, two }) {
			JSONObject body = new JSONObject(awaitPush(p, RequestCodes.SEND_MESSAGE_BY_UIDS).substring(48));
			assertEquals(5, body.getInt("MSGTP"));
			JSONObject msg = new JSONObject(body.getString("MSG"));
			assertEquals(note.getName(), msg.getString("FNAME"));
			// held for 2.5 s: the seconds counted, not the 60 of a note cut off at the limit
			assertTrue(msg.getInt("SIZE") >= 3 && msg.getInt("SIZE") < 60);
		}
		// The local note must hold data, and the server must serve the same bytes to a member.
		assertTrue(note.length() > 0);
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(note.toPath()), download("/chat/get/" + note.getName() + "/" + one.session)));
	}

	/** A hold on the talk button that the system cancels ends the recording as a release does. */
	@Test
	public void cancelledHoldOnTheTalkButtonClosesTheSpeakWindow() {
		UserInfo me = Stub.loggedIn("13900060141", "pw1234");
		FriendsInfo f = new FriendsInfo("2", "1", "talk60142");
		f.setCuid(me.getId());
		FriendsInfoHolder.saveOrUpdate(f);
		V2TimeLine4Msg chat = open(f);
		chat.findViewById(R.id.text_voice_togger).performClick();
		View talk = chat.findViewById(R.id.voice_record_bt);
		long now = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The latest dialog after the press is the speak window.
		Dialog speak = ShadowDialog.getLatestDialog();
		assertTrue(speak.isShowing());
		// A cancel arrives instead of a release, 500 ms after the press.
		talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		assertFalse(speak.isShowing());
	}

	@Test
	public void documentIsUploadedThenSent() throws Exception {
		Peer peer = new Peer("13900060091", "pw1234");
		UserInfo me = Stub.loggedIn("13900060092", "pw1234");
		V2TimeLine4Msg chat = open(friend(peer, me));
		tapApp(chat, ((WeimiAppMenu) chat.findViewById(R.id.bu_chat_menu)).menu_item_docs);
		// A small text file created under the app's directory as the document to send.
		File doc = new File(FileHolder.DIR + "docs60091/plan.txt");
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), "the plan".getBytes("UTF-8"));
		ArrayList<WMBrowserFileInfo> docs = new ArrayList<WMBrowserFileInfo>();
		docs.add(WMBrowserUtils.GetFileInfo(doc.getPath()));
		// Answers the chat's request to WeiMiFileListMain with the picked document in a "docs"
		// list.
		shadowOf(chat).receiveResult(started(chat, WeiMiFileListMain.class), Activity.RESULT_OK, new Intent().putExtra("docs", docs));
		JSONObject body = new JSONObject(awaitPush(peer, RequestCodes.SEND_MESSAGE_BY_UID).substring(48));
		// MSGTP 7 is the document type here; FID names the uploaded file on the server.
		assertEquals(7, body.getInt("MSGTP"));
		String fid = new JSONObject(body.getString("MSG")).getString("FID");
		assertEquals("the plan", new String(download("/docs/get/" + fid + "/" + peer.session), "UTF-8"));
	}

	@Test
	public void emojiPanelTypesAndDeletesAnEmoji() {
		UserInfo me = Stub.loggedIn("13900060101", "pw1234");
		FriendsInfo f = new FriendsInfo("2", "1", "emoji60102");
		f.setCuid(me.getId());
		FriendsInfoHolder.saveOrUpdate(f);
		V2TimeLine4Msg chat = open(f);
		View panel = chat.findViewById(R.id.emoji_layout);
		chat.findViewById(R.id.btn_emoji).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The emoji grid is the panel's first child.
		GridView grid = (GridView) ((ViewGroup) panel).getChildAt(0);
		EditText editor = (EditText) chat.findViewById(R.id.ed_msgeditor);
		// Item 0 inserts its text into the editor, drawn by exactly one ImageSpan.
		grid.performItemClick(null, 0, 0);
		assertEquals(grid.getAdapter().getItem(0), editor.getText().toString());
		assertEquals(1, editor.getText().getSpans(0, editor.length(), ImageSpan.class).length);
		// The last grid item deletes, so the one emoji goes and the editor is left empty.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		assertEquals("", editor.getText().toString());
		chat.findViewById(R.id.btn_emoji).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** Opens the chat with one received row, made as the message service makes it, and returns that row's view. */
	static View receivedRow(String phone, String frid, Runnable row) {
		UserInfo me = Stub.loggedIn(phone, "pw1234");
		FriendsInfo f = new FriendsInfo("2", "1", frid);
		f.setCuid(me.getId());
		FriendsInfoHolder.saveOrUpdate(f);
		// The row is made before the chat opens, so the screen loads it with its first page.
		row.run();
		ListView list = (ListView) open(f).findViewById(R.id.common_listView);
		// Position getHeaderViewsCount is the first message row, after the list's header views.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	/** A shared page whose picture did not come along still opens on a tap. */
	@Test
	public void webShareWithoutThumbnailOpensItsPage() {
		// The shared page's JSON carries a title and a URL but no picture.
		View row = receivedRow("13900060151", "web60152", () -> WeiMiTimelineHolder.createWeimiAndTimeline4WebPage_Reciver(false, "w1", "web60152",
				"{\"TITLE\":\"a page\",\"URL\":\"http://127.0.0.1/page\"}", "202612161200000", ""));
		((ViewGroup) row.findViewById(R.id.extends_ll)).getChildAt(0).performClick();
		// The row's context is the chat activity, whose started intents are searched.
		Intent page = started((Activity) row.getContext(), WeiMiWeb.class);
		assertNotNull(page);
		assertEquals("http://127.0.0.1/page", page.getStringExtra("url"));
	}

	/** A tap on a text message shows the whole text. */
	@Test
	public void textMessageOpensInFull() {
		View row = receivedRow("13900060171", "txt60172", () -> WeiMiTimelineHolder.createWeimiAndTimeline4ChatText(false, "t1", "txt60172",
				"see http://127.0.0.1/page", false, "202612161200000", ""));
		row.findViewById(R.id.content_tv).performClick();
		StartTest.run(300);
		// The full text is shown in a dialog fragment found by the tag "Text_Browser".
		DialogFragment shown = (DialogFragment) ((V2TimeLine4Msg) row.getContext())
				.getSupportFragmentManager().findFragmentByTag("Text_Browser");
		assertEquals("see http://127.0.0.1/page", ((TextView) shown.getView().findViewById(R.id.text)).getText().toString());
	}

	/** A voice note played, stopped and played again plays its full length the second time. */
	@Test
	public void replayedVoiceNoteIsNotCutShortByTheFirstPlay() {
		View row = receivedRow("13900060161", "ptt60162", () -> WeiMiTimelineHolder.createWeimiAndTimeline4Ptt_Reciver(false, "p1", "3", "ptt60162",
				FileHolder.DIR + "ptt60162.spx", "", "202612161200000", ""));
		PttAnimView note = (PttAnimView) row.findViewById(R.id.ptt_anim_v);
		// The first click plays and the second stops; the third, 2 s later, plays again.
		note.performClick();
		note.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		note.performClick();
		// the first play's 4 s would have run out here, the second play's not
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		// 3 s after the replay the note must still be playing, and 2 s later it must have stopped.
		assertTrue(note.isConfig());
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertFalse(note.isConfig());
	}

	/** Offline, the text is offered as an SMS: confirmed, it goes to the friend's phone with the app's name and is kept as an SMS row. */
	@Test
	public void offlineTextIsOfferedAndSentBySms() throws Exception {
		// the device's SMS service, which the host lacks
		ISms sms = (ISms) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ISms.class },
				(o, m, a) -> m.getName().equals("asBinder") ? new android.os.Binder()
						: m.getReturnType() == int.class ? (Object) 1 : m.getReturnType() == boolean.class ? (Object) false : null);
		// Registered under "isms", the service name this ISms is looked up by.
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
		UserInfo me = Stub.loggedIn("13900060111", "pw1234");
		FriendsInfo f = new FriendsInfo("2", "1", "sms60112");
		f.setMobilePhoneNumber("13900060112");
		f.setCuid(me.getId());
		FriendsInfoHolder.saveOrUpdate(f);
		V2TimeLine4Msg chat = open(f);
		// A null active network makes the chat treat the device as offline.
		shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((EditText) chat.findViewById(R.id.ed_msgeditor)).setText("offline text");
		chat.findViewById(R.id.btn_send).performClick();
		// Confirms the dialog that offers to send the text as an SMS.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// The sent text is the message followed by the app's name in brackets; "offline text"
		// becomes "offline text[" + app name + "]".
		String signed = "offline text[" + chat.getString(R.string.app_name) + "]";
		assertEquals("13900060112", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(signed, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		TimeLineInfo row = TimeLineHolder.queryAll("sms60112", me.getId()).get(0);
		assertEquals(signed, row.getBody());
		// The row is kept with the SMS type, not as a chat message.
		assertEquals(TimeLineInfoMaster.TimeLineType.SMS, row.getTimeLineType());
	}

	/** A message from someone who is not yet a friend is kept until the sender's profile arrives, then shown. */
	@Test
	public void messageFromAStrangerIsShownOnceTheSenderIsFetched() throws Exception {
		Peer stranger = new Peer("13900060121", "pw1234");
		UserInfo me = online("13900060122");
		// The stranger is never saved as a friend, so the sender's profile must be fetched.
		stranger.send(RequestCodes.SEND_MESSAGE_BY_UID, new JSONObject().put("TO", me.getId()).put("MSGTP", 1).put("MSG", "hello stranger").toString());
		assertTrue(ContactsTest.until(() -> !TimeLineHolder.queryAll(stranger.uid, me.getId()).isEmpty()));
		StartTest.eventually(() -> {
			assertEquals("hello stranger", TimeLineHolder.queryAll(stranger.uid, me.getId()).get(0).getBody());
			// The fetched sender has now been stored as a friend with the stranger's phone number.
			assertEquals(stranger.phone, FriendsInfoHolder.queryByUid(stranger.uid, me.getId()).getMobilePhoneNumber());
		});
	}

	static Thread transport() throws Exception {
		// Reads the static instance, its messageWorker and that worker's netTransportWorker
		// thread; any renamed field makes this throw NoSuchFieldException.
		Field communication = UdpNetCommunication.class.getDeclaredField("instance");
		Field messages = UdpNetCommunication.class.getDeclaredField("messageWorker");
		communication.setAccessible(true);
		messages.setAccessible(true);
		Object worker = messages.get(communication.get(null));
		Field transport = worker.getClass().getDeclaredField("netTransportWorker");
		transport.setAccessible(true);
		return (Thread) transport.get(worker);
	}

	/** The channel stops when asked (as at logout) and connects again when the network comes back. */
	@Test
	public void channelStopsWhenAskedAndReconnectsWithTheNetwork() throws Exception {
		online("13900060131");
		// The listener service is created first; the connectivity broadcast below is what must
		// bring the channel back.
		Robolectric.buildService(WeiMiListenserService.class).create();
		UdpNetworkCommUtils.stopconnect();
		assertTrue(ContactsTest.until(() -> {
			// A reflection failure, such as a missing worker while the channel is down, counts as
			// not yet stopped.
			try {
				return !transport().isAlive();
			} catch (Exception e) {
				return false;
			}
		}));
		// Counts the blank notice packets the server has seen so far, as the baseline for the
		// reconnect.
		int connects = Collections.frequency(Stub.server().requests(), "UDP " + RequestCodes.RECEIVED_A_NOTICE);
		WeiMiApplication.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// a fresh connection of this channel announces itself with a blank packet
		assertTrue(ContactsTest.until(() -> {
			StartTest.run(50);
			try {
				// Both the thread must be running again and the server must have seen more notice
				// packets than before the broadcast.
				return transport().isAlive() && Collections.frequency(Stub.server().requests(), "UDP " + RequestCodes.RECEIVED_A_NOTICE) > connects;
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
