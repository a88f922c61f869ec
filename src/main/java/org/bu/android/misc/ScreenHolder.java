package org.bu.android.misc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class ScreenHolder {

	/**
	 * Makes the window as wide as the screen and returns the screen's metrics.
	 */
	public static DisplayMetrics matchParent(Context context, Window window) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = dm.widthPixels;
		window.setAttributes(params);
		return dm;
	}

	/**
	 * The height of the status bar above the activity's content.
	 */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int height = frame.top;
		if (height <= 0) {
			int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		}
		return height;
	}
}
