/*
 * Wheel adapter for a run of integers: item index i shows minValue + i, passed through
 * String.format when a format is given.
 */
package org.bu.android.widget.wtime;

import android.content.Context;

/**
 * The numbers minValue..maxValue as wheel items, formatted with format when it is given.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		// With format "%02d", value 5 shows as 05.
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
