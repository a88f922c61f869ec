/*
 * Text wheel from the date package's WheelView, changed only to draw with the bu_time wheel
 * background and value drawables.
 */
package org.bu.android.widget.time;

import android.content.Context;
import android.util.AttributeSet;

import com.calrelor.sptas.R;

/**
 * The text wheel of com.calrelor.sptas.ui.date with the time-picker look.
 */
public class WheelView extends com.calrelor.sptas.ui.date.WheelView {

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWheelDrawables(R.drawable.bu_time_wheel_bg, R.drawable.bu_time_wheel_val);
	}
}
