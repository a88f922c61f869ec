/*
 * Pull-to-refresh container that places the content between two inflated loading views. onLayout
 * stacks the children vertically and scrolls down by the top view's height, so that view sits out
 * of sight; this offset is the rest position. Touches pass through dispatchTouchEvent to a
 * GestureDetector, whose onScroll moves the layout by half the finger distance. On release,
 * startScroll starts a Scroller animation, which computeScroll applies frame by frame. After a
 * refresh pull finishes, a delayed message calls the listener's refreshData and returns the layout
 * to rest.
 */
package com.drarazo.weimi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.calrelor.sptas.R;

/**
 * 不华刷新view
 */
@SuppressLint("HandlerLeak")
public class BuRefreshView extends LinearLayout implements
		GestureDetector.OnGestureListener {
	static final String TAG = BuRefreshView.class.getName();

	private static final int SCROLL_TYPE_TOP = 0;
	private static final int SCROLL_TYPE_BOTTOM = 1;
	private static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");
	/**
	 * Delay in ms between the end of a refresh animation and refreshData; half of it, 200 ms, is
	 * the length of each release animation.
	 */
	private static final int WAIT_TIME = 400;

	private int topViewHeight;
	private int bottomViewHeight;
	private View TOP_VIEW, BOTTOM_VIEW;
	private int bottomViewInitializeVisibility = View.INVISIBLE;
	private int topViewInitializeVisibility = View.INVISIBLE;
	private boolean viewsInflated = false;
	private boolean scrollBgEnabled = false;
	private int topViewHeightCurrentPotion = Integer.MIN_VALUE;
	private int currentBgColor;

	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	private PullDownViewListener pullDownViewListener;
	private boolean isScrollToTop = false;
	private boolean isScrollFarTop = false;
	boolean isMoveTop = false;
	private boolean isMoveDown = false;
	private boolean isScrollStoped = false;
	private boolean isFristTouch = true;
	private boolean isHideTopView = false;
	private boolean closeTopAllowRefersh = true;
	private boolean hasbottomViewWithoutscroll = true;
	private int bgColor = Color.parseColor("#ffffffff");

	private int scrollType = SCROLL_TYPE_TOP;
	/**
	 * Built with no looper, so it handles messages on the thread that creates the view: one
	 * message per finished refresh animation.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (scrollType) {
			case SCROLL_TYPE_TOP:
				if (pullDownViewListener != null) {
					pullDownViewListener.refreshData();
				}
				// With the top view shown, the layout had scrolled to 0; this jumps it back to
				// rest, and the following startScroll also resets the move flags.
				if (TOP_VIEW.getVisibility() == View.VISIBLE)
					scrollTo(0, topViewHeight);
				break;
			case SCROLL_TYPE_BOTTOM:

				break;
			}
			startScroll();
		}
	};

	private Context context;

	public BuRefreshView(Context context) {
		this(context, null);
	}

	public BuRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// starts as transparent, before bgColor is applied
		this.currentBgColor = 0;
		this.context = context;
		mScroller = new Scroller(context, new AccelerateInterpolator());
		mGestureDetector = new GestureDetector(context, this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Inflates only on the first layout, adding at index 0 and at the end, so later layouts
		// find the loading views as the first and last children.
		if (viewsInflated == false) {
			View topView = View.inflate(context, R.layout.loading_view, null);
			View bottomView = View.inflate(context, R.layout.loading_view, null);

			addView(topView, 0, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(bottomView, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			viewsInflated = true;
		}

		int cCount = getChildCount();
		int cTop = 0;
		// Stacks each non-GONE child under the previous one at its measured size, ignoring l, t, r
		// and b; for example, heights 100, 800 and 100 give tops 0, 100 and 900.
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			int cHeight = childView.getMeasuredHeight();
			if (childView.getVisibility() != View.GONE) {
				childView.layout(0, cTop, childView.getMeasuredWidth(), cTop
						+ cHeight);
				cTop += cHeight;
			}
		}

		TOP_VIEW = getChildAt(0);
		BOTTOM_VIEW = getChildAt(getChildCount() - 1);

		// Runs on every layout, so visibility set by setTopViewInitialize is undone until
		// dispatchTouchEvent reapplies it on a first touch.
		TOP_VIEW.setVisibility(View.INVISIBLE);
		BOTTOM_VIEW.setVisibility(View.INVISIBLE);

		topViewHeight = TOP_VIEW.getHeight();
		bottomViewHeight = BOTTOM_VIEW.getHeight();

		topViewHeightCurrentPotion = topViewHeight;
		// Moves to rest only once, and only after the top view has a nonzero height, so later
		// layouts don't snap a pulled layout back.
		if (!isHideTopView && topViewHeight != 0) {
			isHideTopView = true;
			scrollTo(0, topViewHeight);
		}

	}

	public final int getTopViewHeight() {
		return this.topViewHeight;
	}

	/**
	 * 滑动到顶部
	 */
	public final void startTopScroll() {
		// With closeTopAllowRefersh false, this does the same as startScroll's refresh path,
		// including arming isScrollStoped so refreshData follows the delay; otherwise it only
		// returns to rest.
		if (!this.closeTopAllowRefersh) {
			if (this.TOP_VIEW.getVisibility() == View.INVISIBLE)
				this.mScroller.startScroll(0, getScrollY(), 0,
						-getScrollY() + this.topViewHeight, 200);
			if (this.TOP_VIEW.getVisibility() == View.VISIBLE)
				this.mScroller.startScroll(0, getScrollY(), 0, -getScrollY(),
						200);
			this.scrollType = SCROLL_TYPE_TOP;
			this.isScrollStoped = true;
			this.isFristTouch = false;
		} else
			this.mScroller.startScroll(0, getScrollY(), 0, -getScrollY()
					+ this.topViewHeight, 200);
		postInvalidate();
	}

	public final void enableScrollBg() {
		scrollBgEnabled = true;
	}

	public void setPullDownViewListener(
			PullDownViewListener pullDownViewListener) {
		this.pullDownViewListener = pullDownViewListener;
	}

	public final void setCloseTopAllowRefersh(boolean closeTopAllowRefersh) {
		this.closeTopAllowRefersh = closeTopAllowRefersh;
	}

	public final void setHasbottomViewWithoutscroll(
			boolean hasbottomViewWithoutscroll) {
		this.hasbottomViewWithoutscroll = hasbottomViewWithoutscroll;
	}

	/**
	 * Records the visibility that dispatchTouchEvent gives the top view on each first touch.
	 */
	public final void setTopViewInitialize(boolean isVisible) {
		this.topViewInitializeVisibility = isVisible ? View.VISIBLE : View.INVISIBLE;
		if (TOP_VIEW != null) {
			TOP_VIEW.setVisibility(this.topViewInitializeVisibility);
		}
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.scrollBgEnabled) {
			if (this.topViewHeightCurrentPotion == Integer.MIN_VALUE)
				this.topViewHeightCurrentPotion = this.topViewHeight;
			// Changes the background only when the colour differs: transparent while the offset is
			// at most the threshold (at rest or pulled down), and bgColor once scrolled past it.
			if ((t <= this.topViewHeightCurrentPotion)
					&& (this.currentBgColor != BuRefreshView.TRANSPARENT_COLOR)) {
				setBackgroundResource(R.drawable.wm_transparent_bg);
				this.currentBgColor = BuRefreshView.TRANSPARENT_COLOR;
			} else if ((t > this.topViewHeightCurrentPotion)
					&& (this.currentBgColor != this.bgColor)) {
				setBackgroundColor(this.bgColor);
				this.currentBgColor = this.bgColor;
			}
		}
	}

	public static abstract interface PullDownViewListener {
		public abstract void refreshData();

		public abstract void startScroll();

		public abstract boolean isListViewToBottom();

		public abstract boolean isListViewToTop();
	}

	/**
	 * Stops any running release animation so the finger takes over; returning false leaves the
	 * down event to the children.
	 */
	public boolean onDown(MotionEvent e) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}

		isMoveTop = true;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceY is the previous finger Y minus the current one, so a positive value means the
		// finger moved up.
		boolean isSroll = false;
		if (distanceY <= 0) {
			isMoveDown = false;
		} else {
			isMoveDown = true;
		}

		if ((isMoveDown && isScrollFarTop)
				|| (!isMoveDown && getScrollY() - topViewHeight > 0 && isScrollFarTop)) {

			// Halves the finger distance as drag resistance; values under 2 px truncate to 0, so
			// they are forced to one pixel in the drag direction.
			int moveY = (int) (distanceY * 0.5);
			if (moveY == 0) {// 防止小于2像素时无法移动
				moveY = distanceY > 0 ? 1 : -1;
			}

			// 顶部滑动判断
			if ((getScrollY() + moveY < topViewHeight && !isMoveDown)) {
				moveY = topViewHeight - getScrollY();
			}

			scrollBy(0, moveY);
			isSroll = true;
		} else if ((!isMoveDown && isScrollToTop)
				|| (isMoveDown && getScrollY() - topViewHeight < 0 && isScrollToTop)) {

			int moveY = (int) (distanceY * 0.5);
			if (moveY == 0) {// 防止小于2像素时无法移动
				moveY = distanceY > 0 ? 1 : -1;
			}

			// 底部滑动判断
			if (getScrollY() + moveY > topViewHeight) {
				moveY = topViewHeight - getScrollY();
			}

			scrollBy(0, moveY);
			isSroll = true;
		}

		// True tells dispatchTouchEvent that this view took the move, so it sends the children a
		// cancel.
		return isSroll;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public final void setBgColor(String color) {
		bgColor = Color.parseColor(color);
		// Also marks bgColor as current, so onScrollChanged won't repaint it until after a switch
		// to transparent.
		currentBgColor = bgColor;
	}

	private void startScroll() {
		// Pulled below rest: with closeTopAllowRefersh false this is a refresh pull, which
		// animates to 0 if the top view is visible (or back to rest otherwise) and arms the
		// delayed refresh; with it true, it just returns to rest.
		if (getScrollY() - topViewHeight < 0) {
			if (!closeTopAllowRefersh) {
				// 滑至top
				if (TOP_VIEW.getVisibility() == View.INVISIBLE)
					mScroller.startScroll(0, getScrollY(), 0, -getScrollY()
							+ topViewHeight, WAIT_TIME * 50 / 100);

				if (TOP_VIEW.getVisibility() == View.VISIBLE)
					mScroller.startScroll(0, getScrollY(), 0, -getScrollY(),
							WAIT_TIME * 50 / 100);

				scrollType = SCROLL_TYPE_TOP;
				isScrollStoped = true;
				isFristTouch = false;
			} else {
				// 滑至top
				mScroller.startScroll(0, getScrollY(), 0, -getScrollY()
						+ topViewHeight, WAIT_TIME * 50 / 100);
			}
			postInvalidate();
		}
		if (getScrollY() > bottomViewHeight) {
			if (!hasbottomViewWithoutscroll) {
				// 滑至bottom
				if (BOTTOM_VIEW.getVisibility() == View.INVISIBLE)
					mScroller.startScroll(0, getScrollY(), 0,
							bottomViewHeight - getScrollY(), WAIT_TIME * 50 / 100);

				if (BOTTOM_VIEW.getVisibility() == View.VISIBLE)
					mScroller
							.startScroll(0, getScrollY(), 0, bottomViewHeight
									+ (bottomViewHeight - getScrollY()),
									WAIT_TIME * 50 / 100);

				scrollType = SCROLL_TYPE_BOTTOM;
				isScrollStoped = true;
				isFristTouch = false;
			} else {
				mScroller.startScroll(0, getScrollY(), 0, bottomViewHeight
						- getScrollY(), WAIT_TIME * 50 / 100);
			}
			postInvalidate();
		}

		// 重置初始化数据
		isMoveTop = false;
		isMoveDown = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean result = true;
		// While a scroller animation runs, computeScroll keeps this false, so touches are
		// swallowed and not passed to the children.
		if (isFristTouch) {
			if (pullDownViewListener != null) {
				// Reads the listener's state on every dispatched event, which overwrites flags
				// that onTouchEvent set.
				isScrollToTop = pullDownViewListener.isListViewToTop();
				isScrollFarTop = pullDownViewListener.isListViewToBottom();
			} else {
				isScrollToTop = false;
				isScrollFarTop = false;
			}

			if (this.topViewInitializeVisibility == View.VISIBLE) {
				if (!closeTopAllowRefersh)
					TOP_VIEW.setVisibility(View.VISIBLE);
				else
					TOP_VIEW.setVisibility(View.INVISIBLE);
			}

			if (this.bottomViewInitializeVisibility == View.VISIBLE) {
				if (!hasbottomViewWithoutscroll)
					BOTTOM_VIEW.setVisibility(View.VISIBLE);
				else
					BOTTOM_VIEW.setVisibility(View.INVISIBLE);
			}

			if (ev.getAction() == MotionEvent.ACTION_UP) {
				startScroll();
				result = super.dispatchTouchEvent(ev);
			} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				startScroll();
			} else {
				// If onScroll moved the layout, the event is rewritten to ACTION_CANCEL before the
				// children see it, so they stop tracking this gesture.
				if (!mGestureDetector.onTouchEvent(ev)) {
					result = super.dispatchTouchEvent(ev);
				} else {
					ev.setAction(MotionEvent.ACTION_CANCEL);
					result = super.dispatchTouchEvent(ev);
				}

			}

		}

		return result;
	}

	// 在此方法中调用scrollTo()来滚动
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else {
			// Fires once per finished refresh animation, because the flag is cleared as the
			// message is posted.
			if (isScrollStoped) {
				isScrollStoped = false;
				// 延迟时间
				mHandler.sendEmptyMessageDelayed(0, WAIT_TIME);
			}
		}

		isFristTouch = mScroller.isFinished();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_UP:
			// Sets the flags from the offset at release so startScroll sees the pull; the
			// listener's startScroll, which shows the progress circle, runs first.
			if (getScrollY() - topViewHeight < 0)
				isScrollToTop = true;

			if (getScrollY() > bottomViewHeight) {
				isScrollFarTop = true;
			}

			if (pullDownViewListener != null) {
				pullDownViewListener.startScroll();
			}
			startScroll();
			break;
		default:
			break;
		}
		return true;
	}

}
