/*
 * Sends one broadcast a set number of times on a background Timer, starting at once and then every
 * 2 seconds. The timer is cancelled on the first tick after the count runs out. With times 3,
 * broadcasts go out at 0, 2 and 4 seconds and the timer stops at 6. With times 0 or less, the
 * first tick only cancels.
 */
package com.drarazo.weimi.data;

import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

import org.bu.android.misc.StartHelper;

public class NetworkDataSendBroadCastTimer {

	private String action = "";

	private static int DEFAULT_TIMES = 1;

	private Timer timer;

	private int times = DEFAULT_TIMES;// 定义需要发送的次数

	private Bundle bundle;

	public NetworkDataSendBroadCastTimer(String action, Bundle bundle,
			int times) {

		this.times = times;

		timer = new Timer();

		// bundle and action are set before schedule because the first run has no delay.
		this.bundle = bundle;

		this.action = action;

		timer.schedule(new RemindTask(), 0, 2000); // 设置定时执行
	}

	public NetworkDataSendBroadCastTimer(String action, Bundle bundle) {

		this(action, bundle, DEFAULT_TIMES);
	}

	private class RemindTask extends TimerTask {
		int numWarningBeeps = times;

		@Override
		public void run() {
			if (numWarningBeeps > 0) {

				StartHelper.sendBroadCast(action, bundle);
				numWarningBeeps--; // Decrements the beeps counter

			} else {

				timer.cancel();// 移除定时
			}
		}
	}

}
