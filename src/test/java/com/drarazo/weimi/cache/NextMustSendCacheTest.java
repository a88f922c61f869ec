/*
 * Checks the resend cache. Two users log in and are made friends, then the session id is blanked.
 * Two actions are taken that cannot go out, a run-off job with code 1329 and a remark on the
 * friend, and each leaves one cached row for the current user. With the session restored, a
 * run-off job with code 1319 runs. The test waits for the cached UDP pack to drain and for code
 * 1329 to be started again.
 */
package com.drarazo.weimi.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.data.RunOffService;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import org.bu.android.misc.StartHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/**
 * The resend queue: what was kept while there was no session goes out when the run-off service
 * runs with one.
 */
@RunWith(RobolectricTestRunner.class)
public class NextMustSendCacheTest {

	/**
	 * Builds the run-off service from the app's own start intent for the code and runs one start
	 * command on it.
	 */
	static void runOff(int code) {
		Robolectric.buildService(RunOffService.class, StartHelper.getRunOffService(WeiMiApplication.getApplication(), code)).create()
				.startCommand(0, 1);
	}

	@Test
	public void keptRemarkAndPhoneBookUploadAreResent() {
		StubServer server = Stub.server();
		UserInfo b = Stub.loggedIn("13600000302", "pwd302");
		// a logs in last, so a is the current user whose cache rows are queried.
		UserInfo a = Stub.loggedIn("13600000301", "pwd301");
		server.makeFriends("13600000301", "13600000302");
		String session = WeiMiApplication.getSessionId();

		WeiMiApplication.setSessionId("");
		runOff(1329);
		UdpNetworkCommUtils.remarkFridUser("", "Bee", b.getId(), a.getId());
		StartTest.eventually(() -> {
			// Without a session, each action is kept as exactly one row of its own cache type.
			assertEquals(1, CacheInfoHolder.queryAll(a.getId(), CacheType.PUT_CONTACTS).size());
			assertEquals(1, CacheInfoHolder.queryAll(a.getId(), CacheType.SINGLE_UDP_PACK).size());
		});

		WeiMiApplication.setSessionId(session);
		// Empties the started-service queue, so the final check sees only services started after
		// the session is back.
		while (shadowOf(WeiMiApplication.getApplication()).getNextStartedService() != null) {
		}
		runOff(1319);
		// the channel's queue sends every few seconds
		for (int i = 0; i < 150 && !CacheInfoHolder.queryAll(a.getId(), CacheType.SINGLE_UDP_PACK).isEmpty(); i++) {
			StartTest.run(200);
		}
		assertTrue(CacheInfoHolder.queryAll(a.getId(), CacheType.SINGLE_UDP_PACK).isEmpty());
		// A one-element array keeps the flag across polls, because each poll drains the queue and
		// a match would otherwise be lost.
		boolean[] upload = { false };
		assertTrue(ContactsTest.until(() -> {
			for (Intent i; (i = shadowOf(WeiMiApplication.getApplication()).getNextStartedService()) != null;) {
				upload[0] |= i.getIntExtra(StartHelper.RUN_OFF_CODE, 0) == 1329;
			}
			return upload[0];
		}));
	}
}
