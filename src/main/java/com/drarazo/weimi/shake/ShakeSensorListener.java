/*
 * Watches the accelerometer and reports a shake once enough fast movements build up. Each sample
 * taken at least 100 ms after the last one is compared with the previous reading to get a speed.
 * Samples at or above SPEED_SHRESHOLD are counted, and the next fast one after three counted
 * samples reports through OnShakeReportListener and starts a three-second cooldown. Construction
 * registers with the sensor at once, and stop and start toggle that registration.
 */
package com.drarazo.weimi.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;

public class ShakeSensorListener implements SensorEventListener {
	private static final int UPTATE_INTERVAL_TIME = 100;

	private SensorManager sensorManager;
	private Sensor sensor;
	
	private long lastUpdateTime;
	
	private float lastX;
	private float lastY;
	private float lastZ;
	
	private static final int SPEED_SHRESHOLD = 2000;
	private OnShakeReportListener onShakeListener;
	
	private Context mContext;
	private int shake_times = 0;
	
	public ShakeSensorListener(Context context) {
		mContext = context;
		start();
	}

	public void start() {
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		// On a device with no sensor service or no accelerometer, nothing is registered and no
		// shake is ever reported.
		if (sensorManager != null) {
			sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeReportListener(OnShakeReportListener listener) {
		onShakeListener = listener;
	}
	
	private boolean canNextShake = true;
	/**
	 * Ticks every 50 ms for 3000 ms, keeping canNextShake false until onFinish enables reporting
	 * again.
	 */
	private CountDownTimer canNextShakeDownTimer = new CountDownTimer(3000, 50) {
		@Override
		public void onTick(long millisUntilFinished) {
			canNextShake = false;
		}

		@Override
		public void onFinish() {
			canNextShake = true;
		}
	};

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Throttles to about ten samples per second. The first sample is compared against a zero
		// time and zero axes.
		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;
		lastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		// Change in acceleration per millisecond, scaled by 10000. With a 100 ms interval and
		// deltas of 12, 16 and 0, the magnitude is 20, which gives 20 / 100 * 10000 = 2000,
		// exactly the threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ timeInterval * 10000;

		if (speed >= SPEED_SHRESHOLD) {
			// Fast samples during the cooldown still raise shake_times, so the first fast sample
			// after the cooldown ends reports at once. The listener must be set before that
			// happens.
			if (shake_times >= 3 && canNextShake) {
				shake_times = 0;
				canNextShakeDownTimer.start();
				onShakeListener.onShake();
			} else {
				shake_times++;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
	}

	public interface OnShakeReportListener {
		public void onShake();
	}
}
