package org.bu.android.widget.slidemenu;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * SlidingPaneLayout whose closed pane opens only by a drag that starts at the left edge (the first
 * fifth of the screen width), so horizontal gestures inside the content stay with the content.
 * Without display metrics any drag may open it, as in SlidingPaneLayout.
 */
public class BuSlidingPaneLayout extends SlidingPaneLayout {

	private DisplayMetrics displayMetrics;
	private boolean fromEdge = true;

	public BuSlidingPaneLayout(Context context) {
		super(context);
	}

	public BuSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BuSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			fromEdge = isOpen() || displayMetrics == null || ev.getX() <= displayMetrics.widthPixels / 5;
		}
		if (!fromEdge)
			return false;
		return super.onInterceptTouchEvent(ev);
	}
}
