package com.calrelor.sptas.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;

import com.calrelor.sptas.R;

/**
 * Rings and vibrates for an alarm until it is stopped. AlarmAlertGo starts it through the action
 * AlarmAlertPramas.ALARM_ALERT_ACTION, and the alert screen stops it with the same action.
 */
public class AlarmAlertService extends Service {

	private static final long[] VIBRATE = { 500, 500 };

	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopRing();
		player = MediaPlayer.create(this, R.raw.in_call_alarm);
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.fallbackring);
		}
		if (player != null) {
			player.setLooping(true);
			player.start();
		}
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE, 0);
		return START_NOT_STICKY;
	}

	private void stopRing() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).cancel();
	}

	@Override
	public void onDestroy() {
		stopRing();
		super.onDestroy();
	}

}
