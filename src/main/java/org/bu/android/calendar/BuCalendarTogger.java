/*
 * Shows an arrow image from the bu_calendar_togger layout that pulses between 40% and full
 * opacity. The pulse starts as soon as the view is built. stop clears the animation and hides the
 * view, and start restarts the pulse and shows the view again.
 */
package org.bu.android.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

public class BuCalendarTogger extends LinearLayout {
	public BuCalendarTogger(Context context) {
		this(context, null);
	}

	public BuCalendarTogger(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private ImageView arrow_iv;

	void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.bu_calendar_togger, this);
		arrow_iv = (ImageView) findViewById(R.id.arrow_iv);
		start();
	}

	public void setImageResource(int resId) {
		arrow_iv.setImageResource(resId);
	}

	/**
	 * 开始动画
	 */
	public void start() {
		// Clearing first means a repeated start call restarts the pulse from the beginning rather
		// than leaving the old animation attached.
		clearAnimation();
		// Each run fades from 0.4 to 1.0 alpha over 1000 ms; with REVERSE and INFINITE it then
		// fades back, so one full pulse takes 2 seconds and never ends on its own.
		AlphaAnimation anim = new AlphaAnimation(0.4f, 1.0f);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		anim.start();
		setVisibility(View.VISIBLE);
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		clearAnimation();
		// INVISIBLE keeps the view's space in the layout, so hiding the arrow does not shift
		// neighbouring views.
		setVisibility(View.INVISIBLE);
	}
}
