/*
 * Receives a wheel's old and new item index; the date dialog uses it to rebuild day ranges.
 */
package com.calrelor.sptas.ui.date;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
