package com.drarazo.weimi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.RequestAddFridHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder.Config;

import java.util.List;

import org.bu.android.misc.StartHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Routing of every incoming UDP payload through NetworkDataControl.paserCenter, as the channel's
 * worker hands it on.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDataControlTest {

	/**
	 * Saved before each test, so incoming packets have an account to be stored under.
	 */
	UserInfo user;

	@Before
	public void user() {
		user = new UserInfo();
		user.setId("uid-route");
		user.setValnotorNo("wm9000");
		user.setPhone("13600000201");
		user.setPassword("pwd201");
		UserInfoHolder.save(user);
	}

	/** one packet as the server sends it: multi parts count the end byte in their size */
	static void receive(String cmd, String series, boolean more, String body) {
		// The size is 48 header bytes plus the body bytes, plus 1 for the end byte on multi-part
		// packets. For example, a 30-byte first part gives 48 + 30 + 1 = 79.
		int size = 48 + body.getBytes().length + (more ? 1 : 0);
		String data = UDPProtocolBuildHolder.getProtocolHeader(size, "SESSION201ABCDEF", series, cmd, Config.GZIP.NOT_ZIPPED,
				more ? Config.MultiplePacket.MULTIPLE : Config.MultiplePacket.SINGLE, "0000") + body + "\u001a";
		// The end mark's index, which spans header plus body, is passed as the length to parse.
		NetworkDataControl.getInstance().paserCenter(false, data.indexOf("\u001a"), data, data.getBytes());
		StartTest.run(200);
	}

	static JSONObject friend(String uid, String phone) throws Exception {
		return new JSONObject().put("userId", uid).put("mobilePhoneNumber", phone).put("navigationNumber", "wm" + phone).put("nickName", "n" + phone);
	}

	@Test
	public void messagesAndFriendRequestsAreStored() throws Exception {
		// The sender is saved as a friend first, because a stranger's message is held back, as the
		// next test shows.
		FriendsInfoHolder.saveOrUpdate(friend("uid-friend", "13600000202"), user.getId());
		String body = new JSONObject().put("STATUS", 1).put("FROM", "uid-friend").put("MSGTP", 1).put("MSG", "a message in two parts")
				.put("MSGTM", "20260101120000").toString();
		// The body is split at character 30 into two packets with consecutive series. Only the
		// joined message may be stored, and no MULTIPLE_PACKET cache entry may remain.
		receive(RequestCodes.SEND_MESSAGE_BY_UID, "261216112000100", true, body.substring(0, 30));
		receive(RequestCodes.SEND_MESSAGE_BY_UID, "261216112000101", false, body.substring(30));
		assertEquals("a message in two parts", TimeLineHolder.queryAll("uid-friend", user.getId()).get(0).getBody());
		assertTrue(CacheInfoHolder.queryAll(user.getId(), CacheType.MULTIPLE_PACKET).isEmpty());

		String ask = new JSONObject().put("STATUS", 1).put("ADMSG", "hi").put("MyInfo", friend("uid-asker", "13600000203")).toString();
		receive(RequestCodes.REQUEST_ADD_FIRENDS, "261216112000200", false, ask);
		assertEquals(1, RequestAddFridHolder.getInstanse().queryAll(user.getId(), true).size());
	}

	@Test
	public void strangersMessageIsHandledOnceTheSenderIsAFriend() throws Exception {
		String body = new JSONObject().put("STATUS", 1).put("FROM", "uid-new").put("MSGTP", 1).put("MSG", "before the list came")
				.put("MSGTM", "20260101120000").toString();
		// The sender is not a friend yet, so nothing may reach the timeline until saveFriendList
		// adds them; the held message must then appear.
		receive(RequestCodes.SEND_MESSAGE_BY_UID, "261216112000500", false, body);
		assertTrue(TimeLineHolder.queryAll("uid-new", user.getId()).isEmpty());
		FriendListService.saveFriendList("20260101120000000", new JSONArray().put(friend("uid-new", "13600000204")), user.getId());
		assertEquals("before the list came", TimeLineHolder.queryAll("uid-new", user.getId()).get(0).getBody());
	}

	@Test
	public void loginReplyAccountEchoAndLogoutFromTheChannel() throws Exception {
		// A login reply must take the session id from the header and NVNU from the body, and start
		// a service with run-off code 1319. Every started service is drained to find it.
		receive(RequestCodes.LOGIN, "261216112000300", false, new JSONObject().put("STATUS", 1).put("USRID", "uid-route").put("NVNU", "wm9001")
				.toString());
		assertEquals("SESSION201ABCDEF", WeiMiApplication.getSessionId());
		assertEquals("wm9001", UserInfoHolder.getLastUserInfo().getValnotorNo());
		boolean runOff = false;
		for (Intent i; (i = shadowOf(WeiMiApplication.getApplication()).getNextStartedService()) != null;) {
			runOff |= i.getIntExtra(StartHelper.RUN_OFF_CODE, 0) == 1319;
		}
		assertTrue(runOff);

		// A password-change reply must be rebroadcast carrying its STATUS, here 2.
		receive(RequestCodes.CHANG_PWD, "261216112000302", false, "{\"STATUS\":2}");
		List<Intent> sent = shadowOf(WeiMiApplication.getApplication()).getBroadcastIntents();
		assertEquals(2, sent.get(sent.size() - 1).getIntExtra("STATUS", 0));

		// A logout with an empty body must still end in the logout result broadcast.
		receive(RequestCodes.LOGOUT, "261216112000301", false, "");
		sent = shadowOf(WeiMiApplication.getApplication()).getBroadcastIntents();
		assertEquals("com.valnotor.weidh.logout.udp.result_ACTION", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void tempUserGetsNoMessages() throws Exception {
		// After the temp user is saved, the timeline is read for UserInfoHolder.getLastUserInfo(),
		// and it must hold no message.
		UserInfoHolder.save(UserInfo.createATempUser());
		String body = new JSONObject().put("STATUS", 1).put("FROM", "uid-friend").put("MSGTP", 1).put("MSG", "x").put("MSGTM", "20260101120000")
				.toString();
		receive(RequestCodes.SEND_MESSAGE_BY_UID, "261216112000400", false, body);
		assertTrue(TimeLineHolder.queryAll("uid-friend", UserInfoHolder.getLastUserInfo().getId()).isEmpty());
	}
}
