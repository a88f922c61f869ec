/*
 * Converts density-independent pixels to whole pixels, rounding to the nearest value.
 */
package org.bu.android.widget.ztime;

import android.content.Context;

public class ZoomWheelUtils {

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
