package org.bu.android.widget.time;

/**
 * Wheel changed listener interface. The onChanged() method is called whenever
 * current wheel positions is changed: - new Wheel position is set - wheel view
 * is scrolled There are 2 types of the listeners can be added. Add them using
 * WheelView.addScrollingListener() and addChangingListener() methods.
 */
public interface OnWheelChangedListener {

	/**
	 * The listener method that is called for changing events
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old wheel value
	 * @param newValue
	 *            the new wheel value
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);

}
