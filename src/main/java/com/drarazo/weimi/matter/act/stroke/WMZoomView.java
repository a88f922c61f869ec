/*
 * Floating control whose children come from a small-window layout inflated into itself; its size
 * getters return the declared layout-params width and height, not measured ones, so the curtain
 * can place it before any layout pass.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

public class WMZoomView extends LinearLayout {

	/**
	 * 记录小悬浮窗的布局
	 */
	private LinearLayout smallWindowLayout;

	public WMZoomView(Context context) {
		this(context, null);
	}

	public WMZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		smallWindowLayout = (LinearLayout) findViewById(R.id.small_window_layout);
	}

	public void setZoomCtrlOnTouchListener(View.OnTouchListener listener) {
		setOnTouchListener(listener);
	}

	public int getLayoutWidth() {
		return smallWindowLayout.getLayoutParams().width;
	}

	public int getLayoutHeight() {
		return smallWindowLayout.getLayoutParams().height;
	}
}
