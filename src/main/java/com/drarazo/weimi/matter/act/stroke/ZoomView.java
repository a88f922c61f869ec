/*
 * A small view placed in its own window that the user drags with a finger. Each move shifts the
 * window's layout params by the finger's travel, clamps them to the screen, and applies them
 * through the WindowManager. getViewPosition reports those same params with the view's size.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

/**
 * 悬浮窗口中的小控件（WMZoomView 的悬浮窗版本），可拖动，位置限定在屏幕内。
 */
public class ZoomView extends LinearLayout {

	/** 小悬浮窗的宽高，取自布局 */
	public static int zoomViewWidth;
	/**
	 * Static, so every new ZoomView overwrites the size all instances report.
	 */
	public static int zoomViewHeight;

	private WindowManager windowManager;
	/**
	 * Must be given through setParams before the first touch or getViewPosition call.
	 */
	private WindowManager.LayoutParams mParams;
	private int screenWidth, screenHeight;
	private float lastRawX, lastRawY;

	public ZoomView(Context context, int screenWidth, int screenHeight) {
		super(context);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		View view = findViewById(R.id.small_window_layout);
		zoomViewWidth = view.getLayoutParams().width;
		zoomViewHeight = view.getLayoutParams().height;
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	public ZoomPoint getViewPosition() {
		ZoomPoint point = new ZoomPoint(mParams.x, mParams.y);
		point.viewWidth = zoomViewWidth;
		point.viewHeight = zoomViewHeight;
		return point;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastRawX = event.getRawX();
			lastRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Adds the travel since the last event and clamps to 0..screenWidth-zoomViewWidth;
			// with a screen 1080 wide, a view 200 wide, x at 850 and a move of 100, x becomes 880.
			mParams.x = clamp(mParams.x + (int) (event.getRawX() - lastRawX), screenWidth - zoomViewWidth);
			mParams.y = clamp(mParams.y + (int) (event.getRawY() - lastRawY), screenHeight - zoomViewHeight);
			lastRawX = event.getRawX();
			lastRawY = event.getRawY();
			windowManager.updateViewLayout(this, mParams);
			break;
		default:
			break;
		}
		// Claims every action, so the MOVE events that follow DOWN keep arriving here.
		return true;
	}

	private static int clamp(int value, int max) {
		// When the view is larger than the screen, max goes negative and the position is held at
		// 0.
		return Math.max(0, Math.min(value, Math.max(0, max)));
	}
}
