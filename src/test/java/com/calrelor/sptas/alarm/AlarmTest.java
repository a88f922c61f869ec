/*
 * Follows a reminder under Robolectric from schedule to dismissal. Saving a future schedule
 * registers an AlarmManager alarm whose intent action joins the alarm type index and the schedule
 * ID. Delivering that intent to AlarmReceiver starts the AlarmAlert screen and AlarmAlertService,
 * and confirming on the screen stops the service. The other tests check that a matching intent
 * filter in another package does not take the ring service, and that past schedules or bad actions
 * start nothing. The tests read the shared started-service and started-activity queues of the
 * application shadow, so two of them drain the service queue first.
 */
package com.calrelor.sptas.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.matter.schedule.ScheduleInfo;
import com.drarazo.weimi.matter.schedule.ScheduleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Reminders: a schedule sets the system alarm, the alarm raises the alert screen and its ring
 * service, and the screen stops the ring.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Covers the whole cycle. Robolectric never fires alarms by itself, so the test takes the
	 * intent the alarm would send and delivers it by hand.
	 */
	@Test
	public void scheduleAlarmRingsAndIsStopped() {
		Context app = WeiMiApplication.getApplication();
		// This user's ID is the owner ID passed to saveOrUpdate below.
		UserInfo user = new UserInfo();
		user.setId("uid-alarm");
		user.setPhone("13600000501");
		UserInfoHolder.save(user);
		// The schedule is set 3,600,000 ms (one hour) ahead, so it lies in the future and gets an
		// alarm. The past-schedule test uses the same offset backwards.
		ScheduleInfo schedule = new ScheduleInfo(ScheduleType.CONTACT_TIP, System.currentTimeMillis() + 3600000L);
		schedule.setNAME("call Li");
		ScheduleInfoHolder.getInstance().saveOrUpdate(schedule, false, false, "uid-alarm");

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The alarm's operation is a PendingIntent, and getSavedIntent returns the intent it would
		// deliver.
		Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		// The action is the type index, an underscore, then the schedule ID; AlarmReceiver parses
		// this form.
		assertEquals(AlarmType.SCHD.index + "_" + schedule.getID(), fired.getAction());

		// Drains services started earlier, for example while saving, so the next read returns the
		// service started by the receiver.
		while (shadowOf(WeiMiApplication.getApplication()).getNextStartedService() != null) {
		}
		new AlarmReceiver().onReceive(app, fired);
		Intent alert = shadowOf(WeiMiApplication.getApplication()).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		Intent ring = shadowOf(WeiMiApplication.getApplication()).getNextStartedService();
		assertEquals(AlarmAlertService.class.getName(), ring.getComponent().getClassName());
		// Creates the ring service and runs onStartCommand with flags 0 and start ID 1, so it is
		// ringing before the screen stops it.
		Robolectric.buildService(AlarmAlertService.class, ring).create().startCommand(0, 1);

		AlarmAlert screen = Robolectric.buildActivity(AlarmAlert.class, alert).setup().get();
		// Lets the screen's posted work run for about 200 ms before the tap.
		StartTest.run(200);
		screen.findViewById(R.id.confirm).performClick();
		// Tapping confirm must stop the service through an intent carrying the ring action.
		Intent stop = shadowOf(WeiMiApplication.getApplication()).getNextStoppedService();
		assertEquals(AlarmAlertMaster.AlarmAlertPramas.ALARM_ALERT_ACTION, stop.getAction());
		assertTrue(screen.isFinishing());
	}

	/** Another installed app declares the ring action too: the alarm still rings through this app's service. */
	@Test
	public void alarmRingsWhenAnotherAppDeclaresTheRingAction() {
		Context app = WeiMiApplication.getApplication();
		ComponentName other = new ComponentName("com.other.calendar", "com.other.calendar.AlarmAlertService");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// Registers a service in another package and gives it an intent filter for the same ring
		// action, so an intent with only that action could resolve there.
		pm.addServiceIfNotPresent(other);
		pm.addIntentFilterForService(other, new IntentFilter(AlarmAlertMaster.AlarmAlertPramas.ALARM_ALERT_ACTION));
		while (shadowOf(WeiMiApplication.getApplication()).getNextStartedService() != null) {
		}
		// Raises the alert directly, without the receiver.
		new AlarmAlertMaster.AlarmAlertGo().go(app, new AlarmInfo(AlarmType.SCHD, "s1"));
		assertEquals(AlarmAlert.class.getName(), shadowOf(WeiMiApplication.getApplication()).getNextStartedActivity().getComponent().getClassName());
		Intent ring = shadowOf(WeiMiApplication.getApplication()).getNextStartedService();
		// Resolving the started intent through the package manager must still give this app's
		// AlarmAlertService.
		assertEquals(AlarmAlertService.class.getName(), app.getPackageManager().resolveService(ring, 0).serviceInfo.name);
	}

	@Test
	public void pastOrMalformedAlarmsDoNothing() {
		Context app = WeiMiApplication.getApplication();
		ScheduleInfo past = new ScheduleInfo(ScheduleType.CONTACT_TIP, System.currentTimeMillis() - 3600000L);
		ScheduleInfoHolder.getInstance().saveOrUpdate(past, false, false, "uid-alarm");
		// A schedule an hour in the past sets no alarm.
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		// One action has an empty ID after the separator, the other an ID no schedule here was
		// saved under. Neither may open the alert screen.
		new AlarmReceiver().onReceive(app, new Intent("3_"));
		new AlarmReceiver().onReceive(app, new Intent("3_nothing"));
		assertNull(shadowOf(WeiMiApplication.getApplication()).getNextStartedActivity());
	}
}
