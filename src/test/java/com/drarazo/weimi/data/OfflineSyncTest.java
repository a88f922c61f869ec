/*
 * Checks that logging in again, once the server holds data, fills the local holders with the
 * friend, the component matter id and the matter, act and huaxu templates. It also checks that
 * starting the run-off service then stores a message left while away and posts its receipt. Server
 * state is built through the Stub helpers and one raw form post before either sync. Both checks
 * poll with StartTest.eventually because the fetches finish off the test thread.
 */
package com.drarazo.weimi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ActionTmplInfoHolder;
import com.drarazo.weimi.db.CmptMatterHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.HuaXuTmplInfoHolder;
import com.drarazo.weimi.db.MatterTmplInfoHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bu.android.misc.StartHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/**
 * Offline sync: after login and from the run-off service, fetchOffInfo stores the friend list, the
 * offline messages, the special matter ids and the three template lists.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineSyncTest {

	/**
	 * Builds a template record as publishTemplate is given it here. The keys desc, thumbnails,
	 * zip_url and html_url each hold the key followed by the id, so id mt101 gives desc as
	 * descmt101. The name is "name " plus the id, the price is 0 and the time is the given time.
	 */
	static JsonObject template(String id, long time) {
		JsonObject t = new JsonObject();
		for (String k : new String[] { "desc", "thumbnails", "zip_url", "html_url" }) {
			t.addProperty(k, k + id);
		}
		t.addProperty("id", id);
		t.addProperty("name", "name " + id);
		t.addProperty("price", 0);
		t.addProperty("time", time);
		return t;
	}

	@Test
	public void loginAndRunOffServiceFetchOfflineData() throws Exception {
		// The handle is kept so the test can add friends, templates and messages and read the
		// request log.
		StubServer server = Stub.server();
		UserInfo a = Stub.loggedIn("13700000101", "pwd101");
		UserInfo b = Stub.loggedIn("13700000102", "pwd102");
		// Both accounts exist before they are linked; a is the user whose local data is checked
		// and b is the friend.
		server.makeFriends("13700000101", "13700000102");
		// the user's list component, made on another device
		HttpURLConnection c = (HttpURLConnection) new URL(WeiMiApplication.getBossWebURL() + "/wxlh/matterManage/CreateMatter").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The body is form-encoded, and CID ties component cmpt101 to user a, whose matter ids
			// are checked later.
			out.write(("MATID=cmpt101&MATCTTYPE=1&CID=" + a.getId()).getBytes("UTF-8"));
		}
		// A reply other than 200 fails here, before any sync is awaited.
		assertEquals(200, c.getResponseCode());
		long time = System.currentTimeMillis();
		server.publishTemplate("matter", template("mt101", time));
		// The act template is published as a group: mat names the matter template mt101 and acts
		// holds the act records, here only at101.
		JsonObject group = new JsonObject();
		group.addProperty("mat", "mt101");
		group.addProperty("time", time);
		group.add("acts", new JsonArray());
		group.getAsJsonArray("acts").add(template("at101", time));
		server.publishTemplate("act", group);
		server.publishTemplate("huaxu", template("hx101", time));

		// This second login comes after everything is published, so its fetch can see the data;
		// the first login ran before any of it existed.
		Stub.loggedIn("13700000101", "pwd101");
		StartTest.eventually(() -> {
			// The friend row is looked up by b's id under a's id and must carry b's number.
			assertEquals("13700000102", FriendsInfoHolder.queryByUid(b.getId(), a.getId()).getNumber());
			assertTrue(CmptMatterHolder.getInstance().queryAllMatIds(a.getId()).contains("cmpt101"));
			assertEquals("name mt101", MatterTmplInfoHolder.query(a.getId(), "mt101").getName());
			assertEquals("name at101", ActionTmplInfoHolder.query(a.getId(), "at101").getName());
			assertEquals("name hx101", HuaXuTmplInfoHolder.query(a.getId(), "hx101").getName());
		});

		// The message is left only after the login sync has been checked, so it can reach the
		// device only through the run-off service below.
		server.leaveMessage("13700000102", "13700000101", "hello while away");
		// create followed by startCommand with flags 0 and start id 1 runs the service's start
		// path once, as one system start would.
		Robolectric.buildService(RunOffService.class, StartHelper.getRunOffService(WeiMiApplication.getApplication(), 1321)).create()
				.startCommand(0, 1);
		StartTest.eventually(() -> {
			// The message must be the first entry of the time line between b and a.
			assertEquals("hello while away", TimeLineHolder.queryAll(b.getId(), a.getId()).get(0).getBody());
			assertTrue(server.requests().contains("POST /wxlh/messageManage/OfflineMessageReceipt"));
		});
	}
}
