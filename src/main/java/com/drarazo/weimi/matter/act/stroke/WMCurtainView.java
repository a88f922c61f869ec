/*
 * Shows two stacked panels, each one screen tall, inside a view twice the screen height, and
 * slides between them by scrolling, with a floating control button parked on the seam. The
 * overriding scrollTo clamps every target, records which of the top, initial, bottom or middle
 * positions was reached and reports it to an optional listener. Touches on the control arrive in
 * onTouch: a tap on its upper or lower half steps between positions, and a drag scrolls by the
 * finger offset from touch-down, posted after 250 ms. init(DisplayMetrics, ...) must run before
 * any scrolling, since the sizes it sets drive all the clamping.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.calrelor.sptas.R;

import java.lang.reflect.Field;

// 窗帘
public class WMCurtainView extends RelativeLayout implements View.OnTouchListener {

	private Context mContext;

	private Scroller mScroller;
	private LinearLayout top_panel, bottom_panel;
	private int downX = 0, downY = 0, moveY = 0;
	private int upX = 0, upY = 0;

	/**
	 * Total height, twice the screen height; half of it is the top position and a third is the
	 * initial one.
	 */
	private int curtainHeigh = 0;
	/**
	 * Height of the control; scroll targets below it snap to the bottom position.
	 */
	private int ctrlHeigth = 0;

	/**
	 * 小悬浮控制按钮
	 */
	private WMZoomView zoomCtrlView = null;
	private int[] zoomCtrlViewLocation = new int[2]; // 获取窗口坐标

	private int statusBarHeight = 0;

	/**
	 * -1 matches no state, so taps on the control halves do nothing until the first scrollTo.
	 */
	private int currentStype = -1;
	/** 初始化位置 */
	private int INIT_STYLE = 0;
	/** 向上 */
	private int TOP_STYLE = 1;
	/** 向下 */
	private int BOTTOM_STYLE = 2;
	/** 中间 */
	private int MID_STYLE = BOTTOM_STYLE;

	private int lastY = 0;

	/** lastY as it stood at touch-down, the base for drag targets. */
	private int downLastY = 0;

	public WMCurtainView(Context context) {
		super(context);
		init(context);
	}

	public WMCurtainView(Context context, AttributeSet attrs) {
		// 这个构造函数很重要，不然这个类不能实例化
		super(context, attrs);
		init(context);
	}

	public WMCurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		Interpolator bounceInterpolator = new BounceInterpolator();
		mScroller = new Scroller(context, bounceInterpolator);
		// Alpha 1 out of 255 keeps the background almost fully see-through.
		this.setBackgroundColor(Color.argb(1, 255, 255, 255));
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.wm_curtain_view, null);
		top_panel = (LinearLayout) rootView.findViewById(R.id.top_panel);
		bottom_panel = (LinearLayout) rootView.findViewById(R.id.bottom_panel);
		this.addView(rootView);
	}

	public void init(DisplayMetrics _dm, View topChild, View bottomChild,
			final boolean isCreator) {
		// Creator 行程发起人
		curtainHeigh = _dm.heightPixels * 2;

		bottom_panel.removeAllViews();
		top_panel.removeAllViews();
		bottom_panel.addView(bottomChild);
		top_panel.addView(topChild);

		/** 重新设置窗帘的高度 */
		this.setViewLayout(this, curtainHeigh);
		/** 重新设置RootView的高度 */
		this.setViewLayout(rootView, curtainHeigh);

		if (zoomCtrlView != null) {
			this.removeView(zoomCtrlView);
		}

		zoomCtrlView = new WMZoomView(mContext);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The control's center sits at one screen height, on the seam between the two panels.
		lp.topMargin = _dm.heightPixels - zoomCtrlView.getLayoutHeight() / 2;
		lp.leftMargin = _dm.widthPixels - zoomCtrlView.getLayoutWidth();

		zoomCtrlView.setClickable(true);
		this.addView(zoomCtrlView, lp);
		zoomCtrlView.setOnTouchListener(this);
		ctrlHeigth = zoomCtrlView.getLayoutHeight();

		ViewGroup.LayoutParams top_panelLP = top_panel.getLayoutParams();
		top_panelLP.height = _dm.heightPixels / 2;
		top_panel.setLayoutParams(top_panelLP);

		// Each panel is one screen tall, so together they fill the curtain's double height.
		this.setViewLayout(top_panel, _dm.heightPixels);
		this.setViewLayout(bottom_panel, _dm.heightPixels);

		// Posted so the first scroll runs after the views are attached; a creator starts at the
		// top position with the control hidden, others at the initial third.
		top_panel.post(new Runnable() {
			@Override
			public void run() {
				if (isCreator) {
					zoomCtrlView.setVisibility(View.INVISIBLE);
					scrollTo(0, curtainHeigh / 2);
				} else {
					scrollTo(0, curtainHeigh / 3);
				}
			}
		});

	}

	public void scrollToInit() {
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, curtainHeigh / 3);
				invalidate();
			}
		}, 250);

	}

	public void scrollToTop() {
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, curtainHeigh / 2);
				invalidate();
			}
		}, 250);

	}

	public void scrollToBottom() {
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("TAG",
						getScrollToBottomY() + "..." + ctrlHeigth / 2 + "..."
								+ getTop());
				scrollTo(0, getScrollToBottomY());
				invalidate();
			}
		}, 250);

	}

	private void setViewLayout(View view, int h) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = h;
		view.setLayoutParams(lp);
	}

	/**
	 * Animates from startY by dy over duration ms with the bounce interpolator; computeScroll
	 * applies each step.
	 */
	public void startMoveAnim(int startY, int dy, int duration) {
		mScroller.startScroll(0, startY, 0, dy, duration);
		invalidate();
	}

	private View rootView;

	@Override
	protected void onLayout(boolean changed, final int l, final int t,
			final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame goes through the clamping scrollTo and requests
		// another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * The top half is strictly between zoomViewY and zoomViewY plus half the control height. With
	 * height 120 and top 900, Y 901 to 959 is the top half, 961 to 1019 the bottom, and 960 is
	 * neither.
	 */
	private boolean isClickTopBtn(int upY, int zoomViewY) {
		int topBtnHeight = ctrlHeigth / 2;
		return upY < (topBtnHeight + zoomViewY) ? (upY > zoomViewY) : false;
	}

	private boolean isClickBottomBtn(int upY, int zoomViewY) {
		int topBtnHeight = ctrlHeigth / 2;
		return upY > (topBtnHeight + zoomViewY) ? (upY < (ctrlHeigth + zoomViewY))
				: false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep offsets steady while the control moves with the scrolled
			// content; lastY is frozen as the drag base.
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			downLastY = lastY;
			return true;
		case MotionEvent.ACTION_UP:
			upX = (int) event.getRawX();
			upY = (int) event.getRawY();

			// Movement under 15 px between down and up counts as a tap on the control rather than
			// a drag.
			if (Math.sqrt(Math.abs(downX - upX) * Math.abs(downX - upX)
					+ Math.abs(downY - upY) * Math.abs(downY - upY)) < 15) {
				v.getLocationOnScreen(zoomCtrlViewLocation);

				int zoomViewY = zoomCtrlViewLocation[1];

				if (isClickTopBtn(upY, zoomViewY)) {
					Log.i("WW", "顶部按钮");
					// Upper half: from bottom or middle go back to the initial position, from
					// initial go to the top.
					if (currentStype == BOTTOM_STYLE
							|| currentStype == MID_STYLE) {
						scrollToInit();
					} else if (currentStype == INIT_STYLE) {
						scrollToTop();
					}

				} else if (isClickBottomBtn(upY, zoomViewY)) {
					Log.i("WW", "底部按钮");
					// Lower half: from top or middle go back to initial, from initial go to the
					// bottom.
					if (currentStype == TOP_STYLE
							|| currentStype == MID_STYLE) {
						scrollToInit();
					} else if (currentStype == INIT_STYLE) {
						scrollToBottom();
					}

				} else {
					scroll(upY - downY);
				}
			} else {
				scroll(upY - downY);
			}

			break;
		case MotionEvent.ACTION_MOVE:
			moveY = (int) event.getRawY();

			// Each move posts a delayed scroll toward the offset from touch-down, so the curtain
			// follows the finger 250 ms behind.
			scroll(moveY - downY);
			break;
		}
		return false;
	}

	/**
	 * scrollY is the drag offset from touch-down, so the target is the lastY held at touch-down
	 * minus that offset. For example, lastY 1280 with a 300 px downward drag gives 980. Targets
	 * within 40 px of zero are dropped.
	 */
	private void scroll(final int scrollY) {
		final int dy = downLastY - scrollY;
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Math.abs(dy) > 40) {
					scrollTo(0, dy);
					invalidate();
				}
			}
		}, 250);

	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {

		// Cached after the first lookup; reflection on the platform's internal dimen class
		// supplies the resource id, and any failure falls back to 15 px.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				statusBarHeight = 15;
				e.printStackTrace();
			}
		}

		return statusBarHeight;
	}

	private int getScrollToBottomY() {
		// Example: control height 120, top 0 and a 60 px status bar give 3. That is below the
		// control height, so scrollTo maps it to itself and it stays put.
		int y = (ctrlHeigth / 2 + getTop()) - getStatusBarHeight() + 3;

		return y;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Targets below the control height snap to the bottom position, targets at or past half
		// the curtain are clamped to the top, the exact third marks initial, and anything else
		// counts as middle.
		currentStype = MID_STYLE;
		if (y < ctrlHeigth) {
			y = getScrollToBottomY();
			currentStype = BOTTOM_STYLE;
		} else if (y >= (curtainHeigh / 2)) {
			y = curtainHeigh / 2;
			currentStype = TOP_STYLE;
		} else if (y == (curtainHeigh / 3)) {
			currentStype = INIT_STYLE;
		}

		lastY = y;

		// The listener sees the clamped value, before the view itself moves.
		if (onScrollToListener != null) {
			onScrollToListener.scrollTo(x, y);
		}

		super.scrollTo(x, y);
	}

	private CurtainOnScrollToListener onScrollToListener;

	public void setOnScrollToListener(
			CurtainOnScrollToListener onScrollToListener) {
		this.onScrollToListener = onScrollToListener;
	}

	public interface CurtainOnScrollToListener {
		void scrollTo(int x, int y);
	}

}
