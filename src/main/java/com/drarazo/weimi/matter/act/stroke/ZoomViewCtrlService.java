/*
 * Keeps the floating window up while the service runs. A start command reads the initial height
 * and screen size extras, each 0 when missing, and creates the window only if none is showing;
 * destroying the service removes it. Bound clients get the service itself through the binder and
 * read the window position.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 悬浮球服务
 */
public class ZoomViewCtrlService extends Service {

	public class FloatWindowBinder extends Binder {
		/**
		 * 获取当前服务
		 * 
		 * @return Service对象
		 */
		public ZoomViewCtrlService getService() {
			return ZoomViewCtrlService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new FloatWindowBinder();
	}

	public ZoomPoint getViewPostion() {

		return ZoomViewManager.getPosition();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int initHeight = 0;
		int screenWidth = 0;
		int screenHeight = 0;
		if (intent != null && intent.getExtras() != null) {
			initHeight = intent.getExtras().getInt("initHeight");
			screenWidth = intent.getExtras().getInt("screenWidth");
			screenHeight = intent.getExtras().getInt("screenHeight");

		}
		if (!ZoomViewManager.isWindowShowing()) {
			ZoomViewManager.createSmallWindow(getApplicationContext(),
					initHeight, screenWidth, screenHeight);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ZoomViewManager.removeSmallWindow(getApplicationContext());

	}

}
