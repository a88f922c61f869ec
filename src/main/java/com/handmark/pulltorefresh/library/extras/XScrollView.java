/*
 * The header's visible height is its layout-params height, and the footer's pull distance is its
 * bottom margin. Touch moves grow one of them, and a release decides whether to start a refresh or
 * a load more and then snaps both back with one shared Scroller. Each frame of that animation is
 * applied in computeScroll. A started refresh or load stays active until the caller calls
 * onRefreshComplete.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.calrelor.sptas.R;

/**
 * ScrollView around one content view (setView) with a pull-down refresh header (x_vw_header) and
 * a pull-up load-more footer (x_vw_footer), in the way of PullListView. A motion listener may
 * take the touch events first and hand them on through superOnTouchEvent.
 */
public class XScrollView extends ScrollView {

	/**
	 * Finger travel is divided by this, so a 90-pixel drag grows the header or the footer margin
	 * by 50 pixels.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer bottom margin, in pixels, that a release must exceed to start a load more; the footer
	 * hint reads ready above it.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Length in milliseconds of each snap-back animation.
	 */
	private static final int SCROLL_DURATION = 400;

	/**
	 * Pull and scroll callbacks; onScrollChanged with positions is optional.
	 */
	public interface IXScrollViewListener {
		public void onRefresh();

		public void onLoadMore();

		public void onScrollChanged();

		/**
		 * Both forms are called on every scroll change; this one defaults to nothing.
		 */
		public default void onScrollChanged(int l, int t, int oldl, int oldt) {
		}
	}

	public interface OnMotionEventListener {
		public boolean onTouchEvent(MotionEvent ev);
	}

	private IXScrollViewListener scrollViewListener;
	private OnMotionEventListener motionEventListener;

	private LinearLayout contentLayout;
	private View headerContent;
	private View headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHint;
	/**
	 * Full header height from the layout; pulling beyond it arms a refresh, and a running refresh
	 * rests at it.
	 */
	private int headerHeight;
	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;

	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = true;
	private boolean pullRefreshing = false;
	private boolean pullLoading = false;

	/**
	 * Raw Y of the previous touch event, or -1 when unknown; the next event then starts from its
	 * own position, so its delta is 0.
	 */
	private float lastY = -1;
	private Scroller scroller;
	/**
	 * Tells computeScroll whether the scroller is driving the header height or the footer margin;
	 * a new startScroll replaces any running animation.
	 */
	private boolean scrollBackHeader = true;

	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.x_vw_xscrollview_layout, this, false);
		contentLayout = (LinearLayout) layout.findViewById(R.id.content_layout);
		headerContent = layout.findViewById(R.id.header_content);
		headerArrow = layout.findViewById(R.id.header_arrow);
		headerProgress = (ProgressBar) layout.findViewById(R.id.header_progressbar);
		headerHint = (TextView) layout.findViewById(R.id.header_hint_text);
		// Read before setVisibleHeight(0) below overwrites the same layout params.
		headerHeight = headerContent.getLayoutParams().height;
		footerContent = layout.findViewById(R.id.footer_layout);
		footerProgress = (ProgressBar) layout.findViewById(R.id.footer_progressbar);
		footerHint = (TextView) layout.findViewById(R.id.footer_hint_text);
		// A tap on the footer starts a load more, just as a pull up does.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setVisibleHeight(0);
		addView(layout);
	}

	/**
	 * The one content view, below the header.
	 */
	public void setView(View content) {
		contentLayout.removeAllViews();
		contentLayout.addView(content);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// The header is only made INVISIBLE, so whatever height it has still takes space.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Enabling also clears a load that never completed, without any callback.
		if (enable) {
			pullLoading = false;
			showFooterLoading(false);
		}
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		scrollViewListener = l;
	}

	public void setOnMotionEventListener(OnMotionEventListener l) {
		motionEventListener = l;
	}

	/**
	 * Ends a refresh or a load more; with noMore true the load more is switched off, as there is
	 * nothing more to load.
	 */
	public void onRefreshComplete(boolean noMore) {
		onRefreshComplete();
		if (noMore)
			setPullLoadEnable(false);
	}

	/**
	 * Ends a refresh or a load more.
	 */
	public void onRefreshComplete() {
		// showHeaderLoading sets the normal hint, which is then replaced by the complete text;
		// with pullRefreshing already false, resetHeaderHeight collapses the header to 0.
		if (pullRefreshing) {
			pullRefreshing = false;
			showHeaderLoading(false);
			headerHint.setText(R.string.xlistview_header_hint_complete);
			resetHeaderHeight();
		}
		if (pullLoading) {
			pullLoading = false;
			showFooterLoading(false);
		}
	}

	public void autoRefresh() {
		autoRefresh(true);
	}

	/**
	 * Refreshes as if the user had pulled; with showHeader false the header stays closed.
	 */
	public void autoRefresh(boolean showHeader) {
		if (!enablePullRefresh || pullRefreshing)
			return;
		// The header opens to full height at once, with no animation.
		if (showHeader)
			setVisibleHeight(headerHeight);
		startRefresh();
	}

	private void startRefresh() {
		pullRefreshing = true;
		showHeaderLoading(true);
		if (scrollViewListener != null)
			scrollViewListener.onRefresh();
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading)
			return;
		pullLoading = true;
		showFooterLoading(true);
		if (scrollViewListener != null)
			scrollViewListener.onLoadMore();
	}

	private void showHeaderLoading(boolean loading) {
		headerArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(loading ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
	}

	private void showFooterLoading(boolean loading) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(loading ? View.GONE : View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private int getVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	/**
	 * Clamped at 0, so pushing back past closed never gives a negative height.
	 */
	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	private int getBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
	}

	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// Nothing to animate when the header is closed, or while refreshing at or below full
		// height. Otherwise it snaps to headerHeight while refreshing and to 0 otherwise; e.g. a
		// height of 300 with headerHeight 180 during a refresh scrolls by -120.
		if (height == 0 || (pullRefreshing && height <= headerHeight))
			return;
		int finalHeight = pullRefreshing ? headerHeight : 0;
		scrollBackHeader = true;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int bottomMargin = getBottomMargin();
		if (bottomMargin > 0) {
			scrollBackHeader = false;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * True once the scroll position plus the view height reaches the content's height.
	 */
	private boolean isBottom() {
		View child = getChildAt(0);
		return child != null && getScrollY() + getHeight() >= child.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A motion listener replaces the pull handling entirely; it must call superOnTouchEvent to
		// keep pulling and scrolling working.
		if (motionEventListener != null)
			return motionEventListener.onTouchEvent(ev);
		return superOnTouchEvent(ev);
	}

	/**
	 * The pull handling and ScrollView's own touch handling.
	 */
	public boolean superOnTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		// A second finger makes raw deltas jump, so tracking restarts on the next event.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			lastY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// At the top, a downward move or an already opened header grows the header, e.g. a
			// delta of 36 adds 20 pixels. Returning true keeps ScrollView from scrolling as well.
			if (enablePullRefresh && getScrollY() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!pullRefreshing) {
					headerHint.setText(getVisibleHeight() > headerHeight ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
				return true;
			} else if (enablePullLoad && isBottom() && (getBottomMargin() > 0 || deltaY < 0)) {
				setBottomMargin(getBottomMargin() - (int) (deltaY / OFFSET_RADIO));
				if (!pullLoading) {
					footerHint.setText(getBottomMargin() > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
							: R.string.xlistview_footer_hint_normal);
				}
			}
			break;
		// Up, cancel and any other action count as a release.
		default:
			lastY = -1;
			// The refresh starts before the reset, so the reset keeps the header at headerHeight
			// instead of closing it.
			if (enablePullRefresh && !pullRefreshing && getVisibleHeight() > headerHeight) {
				startRefresh();
			}
			resetHeaderHeight();
			if (enablePullLoad && getBottomMargin() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			resetFooterHeight();
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// postInvalidate asks for the next frame until the scroller finishes.
		if (scroller.computeScrollOffset()) {
			if (scrollBackHeader) {
				setVisibleHeight(scroller.getCurrY());
			} else {
				setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged();
			scrollViewListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
