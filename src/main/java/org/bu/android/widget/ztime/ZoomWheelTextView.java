package org.bu.android.widget.ztime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Row view of the zoom wheels; AbstractZoomView restyles it by its distance from the selection.
 */
public class ZoomWheelTextView extends TextView {

	public ZoomWheelTextView(Context context) {
		super(context);
	}

	public ZoomWheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
