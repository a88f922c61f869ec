package org.bu.android.widget.dateslider;

import android.content.Context;
import android.view.View;

import java.util.Calendar;

import org.bu.android.widget.wtime.BuFullDateWheel;

/**
 * BuDateSlider choosing year, day, hour and minute on a BuFullDateWheel.
 */
public class DateTimeSlider extends BuDateSlider {

	public DateTimeSlider(Context context, OnDateSetListener onDateSetListener, Calendar initialTime) {
		super(context, onDateSetListener, initialTime);
	}

	@Override
	protected View createSliders() {
		BuFullDateWheel wheel = new BuFullDateWheel(getContext());
		// The wheel writes every change straight into mTime.
		wheel.reset(mTime);
		return wheel;
	}
}
