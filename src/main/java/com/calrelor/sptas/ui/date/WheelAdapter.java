/*
 * Data source for a wheel: item count, item text by index, and maximum length.
 */
package com.calrelor.sptas.ui.date;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
