/*
 * Owns one system overlay window for the floating control, held in static fields shared by every
 * caller. createSmallWindow adds it only when none exists, removeSmallWindow detaches and forgets
 * it, and getPosition reports where it is or (-1, -1) when absent.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * 小悬浮窗管理器
 */
public class ZoomViewManager {

	/**
	 * 小悬浮窗View的实例
	 */
	private static ZoomView mZoomView;

	/**
	 * 小悬浮窗View的参数
	 */
	private static WindowManager.LayoutParams windowParams;

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	private static WindowManager mWindowManager;

	/**
	 * 创建一个小悬浮窗。初始位置为屏幕的右部中间位置。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createSmallWindow(Context context, int initHeight,
			int screenWidth, int screenHeight) {
		// The window manager is taken from the first context passed in and kept for every later
		// call.
		WindowManager windowManager = getWindowManager(context);
		if (mZoomView == null) {
			mZoomView = new ZoomView(context, screenWidth, screenHeight);
			// Params are built once and kept after removal, so a recreated window reuses the first
			// initHeight and screen size.
			if (windowParams == null) {
				windowParams = new LayoutParams();
				windowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
				windowParams.format = PixelFormat.RGBA_8888;
				// Not focusable keeps key input with the app, and not touch modal lets touches
				// outside the window reach the windows behind.
				windowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL;
				windowParams.gravity = Gravity.LEFT | Gravity.TOP;
				windowParams.width = ZoomView.zoomViewWidth;
				windowParams.height = ZoomView.zoomViewHeight;
				windowParams.x = screenWidth + ZoomView.zoomViewWidth;

				if (initHeight > 0) {
					// Example: with a 100 px view height, initHeight 0 and a 1920 px screen, y is
					// 960 + 100 = 1060; initHeight 400 gives 500.
					windowParams.y = ZoomView.zoomViewHeight + initHeight;
				} else {
					windowParams.y = (screenHeight / 2)
							+ ZoomView.zoomViewHeight;
				}

			}

			mZoomView.setParams(windowParams);
			windowManager.addView(mZoomView, windowParams);
		}
	}

	public static ZoomPoint getPosition() {

		if (isWindowShowing()) {
			return mZoomView.getViewPosition();
		} else {
			return new ZoomPoint(-1, -1);
		}

	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeSmallWindow(Context context) {
		if (mZoomView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(mZoomView);
			mZoomView = null;
		}
	}

	/**
	 * 是否有悬浮窗(包括小悬浮窗)显示在屏幕上。
	 * 
	 * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isWindowShowing() {
		return mZoomView != null;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

}
