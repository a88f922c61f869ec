/*
 * Detects phone shakes from the accelerometer and reports them to one OnShakeReportListener.
 * Readings are sampled at most every 100 ms. Each sample turns the change in x, y and z since the
 * last sample into a scaled speed and counts the samples that reach the threshold. Once enough
 * have piled up it reports a shake, then holds off further reports for 3 seconds through a
 * CountDownTimer.
 */
package com.calrelor.sptas.alarm;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;

public interface AlarmAlertShakeMaster {
	
       public interface OnShakeReportListener {
		   void onShake();
	  }
	
       public static class ShakeSensorEventListener implements SensorEventListener {
		    
		    /**
		     * Compared with the scaled speed from onSensorChanged: a change of 20 over 100 ms
		     * gives 20 / 100 * 10000 = 2000, just enough.
		     */
		    private static final int SPEED_SHRESHOLD = 2000; // 速度阈值
		    private static final int UPTATE_INTERVAL_TIME = 100; // 更新间隔时间
		    
		    private Sensor sensor; // 传感器对象
		    
		    private SensorManager sensorManager;// 传感器管理器
		    
		    private Context mContext;// 上下文
		    
		    /**
		     * 达到速度阈值的累计次数，超过 3 次才报告一次摇晃
		     */
		    private int shake_times = 0;
		    
		    /**
		     * Cleared by the timer's ticks and set again when it finishes, so it is false for
		     * about 3 seconds after a report.
		     */
		    boolean canNextShake = true;
		    
		    // 报告一次摇晃后 3 秒内不再报告
		    private CountDownTimer canNextShakeDownTimer = new CountDownTimer(3 * 1000, 50) {
			    
			    @Override
			    public void onTick(long millisUntilFinished) {
				    canNextShake = false;
			    }
			    
			    @Override
			    public void onFinish() {
				    canNextShake = true;
			    }
		    };
		    
		    private OnShakeReportListener onShakeListener;
	
		    // 手机上一个位置时的加速度坐标
		    private float lastX;
		    private float lastY;
		    private float lastZ;
		    
		    // 上次检测时间
		    private long lastUpdateTime;
	
		    // 构造器
		    public ShakeSensorEventListener(Context context) {
			    // 保存上下文并开始监听
			    mContext = context;
			    // Listening begins as soon as the object is built, without waiting for a separate
			    // start call.
			    start();
		    }
	
		    // 开始
		    public void start() {
			    // 获得传感器管理器
			    sensorManager = (SensorManager) mContext
					    .getSystemService(Context.SENSOR_SERVICE);
			    if (sensorManager != null) {
				    // 获得加速度传感器
				    sensor = sensorManager
						    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			    }
	
			    // 注册传感器
			    if (sensor != null) {
				    sensorManager.registerListener(this, sensor,
						    SensorManager.SENSOR_DELAY_GAME);
			    }
		    }
	
		    // 停止检测
		    public void stop() {
			    sensorManager.unregisterListener(this);
		    }
	
		    public void setOnShakeReportListener(OnShakeReportListener listener) {
			    this.onShakeListener = listener;
		    }
	
		    @Override
		    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
		    }
	
		    @Override
		    public void onSensorChanged(SensorEvent event) {
			    // 现在检测时间
			    long currentUpdateTime = System.currentTimeMillis();
			    // 两次检测的时间间隔
			    long timeInterval = currentUpdateTime - lastUpdateTime;
			    // 判断是否达到了检测时间间隔
			    if (timeInterval < UPTATE_INTERVAL_TIME)
				    return;
			    // 现在的时间变成last时间
			    lastUpdateTime = currentUpdateTime;
			    // 获得x,y,z坐标
			    float x = event.values[0];
			    float y = event.values[1];
			    float z = event.values[2];
	
			    // 获得x,y,z的变化值
			    float deltaX = x - lastX;
			    float deltaY = y - lastY;
			    float deltaZ = z - lastZ;
	
			    // 将现在的坐标变成last坐标
			    lastX = x;
			    lastY = y;
			    lastZ = z;
	
			    // On the first sample lastUpdateTime and the last coordinates are zero, so the
			    // interval is huge and the speed stays far below the threshold.
			    double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
					    + deltaZ * deltaZ)
					    / timeInterval * 10000;
	
			    // 达到速度阈值，发出提示
			    if (speed >= SPEED_SHRESHOLD) {
				    // Samples at the threshold are counted up to 3 and the next one reports;
				    // during the 3-second hold-off the count keeps rising, so the first fast
				    // sample after it reports at once.
				    if (shake_times >= 3 && canNextShake) {
					    shake_times = 0;
					    canNextShakeDownTimer.start();
					    onShakeListener.onShake();
				    } else {
					    shake_times++;
				    }
			    }
		    }
	    }
}
