/*
 * Lets a listener take over both touch methods of a ScrollView. Whatever the listener returns
 * becomes the view's answer. Because the listener cannot call super itself, superOnTouchEvent and
 * superOnInterceptTouchEvent give it the plain ScrollView behaviour whenever it wants normal
 * scrolling.
 */
package org.bu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose touch handling a listener can take over; the listener calls the super...
 * methods when the view should scroll as usual.
 */
public class NoScrollView extends ScrollView {

	public interface NoScrollViewListener {
		boolean onTouchEvent(MotionEvent ev);

		boolean onInterceptTouchEvent(MotionEvent ev);
	}

	private NoScrollViewListener noScrollViewListener;

	public NoScrollView(Context context) {
		super(context);
	}

	public NoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScrollViewListener(NoScrollViewListener noScrollViewListener) {
		this.noScrollViewListener = noScrollViewListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener, the view scrolls as a normal ScrollView.
		return noScrollViewListener != null ? noScrollViewListener.onTouchEvent(ev) : super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return noScrollViewListener != null ? noScrollViewListener.onInterceptTouchEvent(ev)
				: super.onInterceptTouchEvent(ev);
	}

	public boolean superOnTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public boolean superOnInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
