/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package com.calrelor.sptas.ui.date;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
