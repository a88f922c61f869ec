/*
 * Tests the app's boot, connectivity and outgoing-call hooks using Robolectric's shadows. The boot
 * receiver is called directly, first with no stored user and then with one; the test reads the
 * started services and the next scheduled alarm. The second test logs in against the stub server,
 * creates the listener service and broadcasts a connectivity change, then waits for one more
 * friend-list fetch. Finally it hands an outgoing-call intent to the call receiver and checks the
 * number and flag on the service that receiver starts. nextService empties the queue of started
 * services so each check sees only what happened after it.
 */
package com.drarazo.weimi.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/**
 * Boot and network listeners: the boot receiver restarts the listener service and the heartbeat,
 * the listener service fetches offline data when the network comes back, and the outgoing-call
 * receiver hands its extras to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class BootAndNetworkTest {

	/**
	 * Pops every started service in order and returns the last one, or null if there were none. It
	 * also leaves the queue empty for the next check.
	 */
	static Intent nextService() {
		Intent last = null;
		for (Intent i; (i = shadowOf(WeiMiApplication.getApplication()).getNextStartedService()) != null;) {
			last = i;
		}
		return last;
	}

	@Test
	public void bootRestartsListenerAndHeartbeatOnlyForAStoredUser() {
		Context app = WeiMiApplication.getApplication();
		// Clears services left over from app startup, so the null check below sees only what this
		// boot started.
		nextService();
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		StartTest.run(300);
		// With no saved user, boot starts no service.
		assertNull(nextService());

		UserInfo user = new UserInfo();
		user.setId("uid-boot");
		user.setPhone("13600000601");
		UserInfoHolder.save(user);
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// the receiver does its work on a thread of its own
		assertTrue(ContactsTest.until(() -> shadowOf(WeiMiApplication.getApplication()).peekNextStartedService() != null));
		// The last started service must be the listener service, with the LISTENER flag passed as
		// its ordinal.
		Intent started = nextService();
		assertEquals(WeiMiListenserService.class.getName(), started.getComponent().getClassName());
		assertEquals(WeiMiListenserMaster.WeiMiRequestFlags.LISTENER.ordinal(), started.getIntExtra(WeiMiListenserMaster.WeiMiExtras.REQ_FLAG, -1));
		StartTest.eventually(() -> {
			// The heartbeat is the next scheduled alarm whose pending intent carries this action.
			// It can be set after the service start, so the check is retried.
			Intent heartbeat = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation)
					.getSavedIntent();
			assertEquals("com.drarazo.weimi.heatbeat_ACTION", heartbeat.getAction());
		});
	}

	@Test
	public void networkBackFetchesOfflineDataAndCallsReachTheService() {
		StubServer server = Stub.server();
		Stub.loggedIn("13600000602", "pwd602");
		Robolectric.buildService(WeiMiListenserService.class).create();
		// the login's own fetch is counted before the network comes back
		assertTrue(ContactsTest.until(() -> server.requests().contains("POST /wxlh/friendManage/GetFriendList")));
		// This baseline is taken after the login's own fetch, so only a strictly higher count
		// proves the broadcast caused a fetch.
		int before = Collections.frequency(server.requests(), "POST /wxlh/friendManage/GetFriendList");
		WeiMiApplication.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StartTest.eventually(() -> assertTrue(Collections.frequency(server.requests(), "POST /wxlh/friendManage/GetFriendList") > before));

		nextService();
		// The dialled number has a country prefix, spaces and dashes. The receiver must pass on
		// only the local digits, with the WEI_ZI flag.
		Intent call = new Intent("android.intent.action.NEW_OUTGOING_CALL").putExtra(Intent.EXTRA_PHONE_NUMBER, "+86 139-1234-5678");
		new PhoneCallStateBroadcastReceiver().onReceive(WeiMiApplication.getApplication(), call);
		Intent started = nextService();
		assertEquals("13912345678", started.getStringExtra(WeiMiListenserMaster.WeiMiExtras.PHONE_NUMBER));
		assertEquals(WeiMiListenserMaster.WeiMiRequestFlags.WEI_ZI.ordinal(), started.getIntExtra(WeiMiListenserMaster.WeiMiExtras.REQ_FLAG, -1));
		// The started intent is run through a new service instance so its start command sees the
		// call extras. The test only needs this not to throw.
		Robolectric.buildService(WeiMiListenserService.class, started).create().startCommand(0, 1);
	}
}
