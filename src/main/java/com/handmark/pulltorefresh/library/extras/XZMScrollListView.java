/*
 * ListView that squeezes a registered header view as the list scrolls. onScroll turns the scroll
 * offset into an eased ratio from 0 to 1, and zmInterpolate scales and shifts the header toward a
 * zero-size rect. When the finger lifts, onTouchEvent scrolls past the header or back to the top,
 * based on the last vertical scale. Nothing happens until setZMHeadViewBeforeSetAdapter registers
 * the header, which also makes the list its own scroll listener.
 */
package com.handmark.pulltorefresh.library.extras;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;

public class XZMScrollListView extends ListView implements AbsListView.OnScrollListener {

	private View zmHeadLayout;
	private View zmHeadView;

	private RectF zmRect1 = new RectF();
	private RectF zmRect2 = new RectF();

	private int zmHeaderHeight;
	private AccelerateDecelerateInterpolator zmSmoothInterpolator;

	private float zmTranslationY;
	private float zmScaleY;
	private int zmMinHeaderTranslation;

	public XZMScrollListView(Context context) {
		super(context);
		zmSmoothInterpolator = new AccelerateDecelerateInterpolator();
	}

	public XZMScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		zmSmoothInterpolator = new AccelerateDecelerateInterpolator();
	}

	public XZMScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		zmSmoothInterpolator = new AccelerateDecelerateInterpolator();
	}

	private boolean zmHaveHeadView() {
		return zmHeadLayout != null;
	}

	/**
	 * 初始化头imageVIew 和整个头部布局
	 * 
	 * @param layoutView
	 *            头部布局
	 * @param headView
	 *            头部ImageVIiew
	 */
	public void setZMHeadViewBeforeSetAdapter(View layoutView, View headView) {

		if (layoutView != null && headView != null) {
			zmHeadLayout = layoutView;
			zmHeadView = headView;
			// Height comes from layout params, so the header layout needs a fixed height; the
			// lowest translation is minus that height.
			zmHeaderHeight = zmHeadLayout.getLayoutParams().height;
			zmMinHeaderTranslation = -zmHeaderHeight;
			addHeaderView(zmHeadLayout, null, false);
			// Replaces any scroll listener set earlier.
			setOnScrollListener(this);
		}
	}

	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!zmHaveHeadView()) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && zmHeadView.isShown()) {
			// 头部压缩过半则隐藏，否则完全展开
			if (0 < zmScaleY && zmScaleY < 0.5) {
				// The smooth scroll call needs API 11; older systems jump with setSelection.
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					smoothScrollToPositionFromTop(1, -1, 1000);
				} else {
					setSelection(1);
				}
			} else {
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					smoothScrollToPositionFromTop(0, -1, 1000);
				} else {
					setSelection(0);
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!zmHaveHeadView()) {
			return;
		}
		int scrollY = getZMScrollYY();
		// Clamped at minus the header height, so scrolling farther never moves the header more.
		zmTranslationY = Math.max(-scrollY, zmMinHeaderTranslation);

		// 这一步是把图片压成一条线
		float ratio = Math.max(Math.min(zmTranslationY / zmMinHeaderTranslation, 1F), 0F);
		float value = zmSmoothInterpolator.getInterpolation(ratio);

		zmInterpolate(zmHeadView, zmHeadLayout, value);
	}

	public int getZMScrollYY() {
		View c = getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = getFirstVisiblePosition();
		int top = c.getTop();
		// Estimates the offset from the first child's top and height, and adds the header height
		// once the header has scrolled away; for example, position 0 with top -30 gives 30.
		return -top + firstVisiblePosition * c.getHeight() + (firstVisiblePosition >= 1 ? zmHeadLayout.getHeight() : 0);
	}

	private void zmInterpolate(View view1, View view2, float interpolation) {
		zmRect1.set(view1.getLeft(), view1.getTop(), view1.getRight(), view1.getBottom());
		// 图片缩放的模块
		zmRect2.set(0F, 0F, 0F, 0F);
		// 缩放相关
		float scaleX = 1.0F + interpolation * (zmRect2.width() / zmRect1.width() - 1.0F);
		// Since zmRect2 is empty, each scale is 1 - interpolation; for example, 0.5 halves the
		// header.
		float scaleY = 1.0F + interpolation * (zmRect2.height() / zmRect1.height() - 1.0F);

		// 拉伸移动相关
		float translationX = 0.5F * (interpolation * (zmRect2.left + zmRect2.right - zmRect1.left - zmRect1.right));
		// Moves the header's center toward y 0 in proportion to interpolation.
		float translationY = 0.5F * (interpolation * (zmRect2.top + zmRect2.bottom - zmRect1.top - zmRect1.bottom));

		// Subtracting the negative zmTranslationY offsets the scroll, so the header stays in place
		// while it shrinks.
		ViewHelper.setTranslationY(view1, translationY - zmTranslationY); // 设置 Y 轴移动
		ViewHelper.setScaleX(view1, scaleX);
		ViewHelper.setScaleY(view1, scaleY);

		// Kept for the snap decision in onTouchEvent.
		zmScaleY = scaleY;
	}
}
