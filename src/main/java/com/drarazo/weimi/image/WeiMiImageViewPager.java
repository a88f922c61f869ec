/*
 * Lets image paging survive errors from ViewPager's touch interception: the two exception types
 * caught there are logged, and the event is left uncaptured.
 */
package com.drarazo.weimi.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class WeiMiImageViewPager extends ViewPager {

	private static final String TAG = "HackyViewPager";

	public WeiMiImageViewPager(Context context) {
		super(context);
	}

	public WeiMiImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves this event to the child view instead of starting a page drag.
			Log.e(TAG, "hacky viewpager error1");
			return false;
		} catch (ArrayIndexOutOfBoundsException e){
			Log.e(TAG, "hacky viewpager error2");
			return false;
		}
	}

}
