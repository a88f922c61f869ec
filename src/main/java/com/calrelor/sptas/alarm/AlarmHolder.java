/*
 * Schedules and cancels wake-up alarms that broadcast to AlarmReceiver through AlarmManager. Each
 * call builds a PendingIntent from the held request code and an explicit intent whose action is
 * the given string. So an alarm set with one action can only be cancelled or replaced by passing
 * the same action to a holder with the same request code.
 */
package com.calrelor.sptas.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drarazo.weimi.debug.WeiMiLog;

import java.lang.ref.WeakReference;

public class AlarmHolder {

	private Context context;
	private AlarmManager alarmManager;
	private int requesctCode = 0;
	private Class<?> clazz = AlarmReceiver.class;

	public AlarmHolder(Context con, int requesctCode) {
		context = new WeakReference<Context>(con).get();
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		this.requesctCode = requesctCode;
	}

	public AlarmManager getAlarmManager() {
		return alarmManager;
	}

	/**
	 * AlarmManager replaces any earlier alarm whose PendingIntent matches, so setting the same
	 * action again moves the alarm rather than adding a second one; RTC_WAKEUP makes alarmTime a
	 * wall-clock time in milliseconds.
	 */
	public void openOnlyAlarm(long alarmTime, String action) {
		PendingIntent sender = PendingIntent.getBroadcast(context, requesctCode,
				getIntent(action), PendingIntent.FLAG_IMMUTABLE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
	}

	public void closeAlarm(String action) {

		// An equal PendingIntent (same code, component and action) is how AlarmManager finds the
		// alarm to cancel.
		PendingIntent pi = PendingIntent.getBroadcast(context, requesctCode,
				getIntent(action), PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pi);

	}

	/**
	 * repeateTimes is the interval in milliseconds between firings, not a number of repeats.
	 */
	public void setRepeatAlarm(long alarmTime, long repeateTimes, String action) {
		PendingIntent sender = PendingIntent.getBroadcast(context, requesctCode,
				getIntent(action), PendingIntent.FLAG_IMMUTABLE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime,
				repeateTimes, sender);
	}

	private Intent getIntent(String action) {
	    WeiMiLog.i("AlarmHolder..TAG", requesctCode+"_"+action);
		Intent intent = new Intent(context, clazz);
		intent.setAction(action);// 设置了这个,就不会在接收到其他的broadCast
		return intent;
	}

}
