/*
 * Drives a pull-down header and a pull-up footer on any ListView. The constructor inflates both
 * views, adds the header and takes the list's scroll listener slot, and the owning list forwards
 * touch events and computeScroll here. Moves resize the header height or the footer bottom margin.
 * A release past the threshold starts a refresh or a load and calls the OnXListViewListener. One
 * Scroller animates whichever part springs back, chosen by scrollBackHeader. onRefreshComplete
 * clears both busy flags, and totalItemCount from onScroll tells when the last row is on screen.
 */
package org.bu.android.widget.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.handmark.pulltorefresh.library.extras.OnXListViewListener;
import com.handmark.pulltorefresh.library.extras.OnXScrollListener;

/**
 * The pull-down refresh (xlistview_header) and pull-up or tap load-more (xlistview_footer) of
 * PullListView and PullExListView. The listener gets onRefresh/onLoadMore; onRefreshComplete ends
 * both.
 */
public class PullRefreshSupport implements AbsListView.OnScrollListener {

	/** Drag distance is divided by this, so the header follows the finger more slowly. */
	private static final float OFFSET_RADIO = 1.8f;
	/** A footer pulled up further than this many pixels loads more on release. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Milliseconds the Scroller takes to spring the header or footer back.
	 */
	private static final int SCROLL_DURATION = 400;

	/**
	 * Values of headerState and footerState; LOADING swaps the arrow or hint for the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Raw y of the previous touch event; -1 means unknown, so the next event only records its y.
	 */
	private float lastY = -1;
	private Scroller scroller;
	/**
	 * True when the running Scroller animation drives the header height, false when it drives the
	 * footer bottom margin.
	 */
	private boolean scrollBackHeader = true;

	/**
	 * The owner's own scroll listener; this object holds the list's slot and forwards every scroll
	 * callback to it.
	 */
	private OnScrollListener scrollListener;
	private OnXListViewListener listViewListener;

	private View headerContent;
	private View headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHint;
	/**
	 * Full header height, taken from the layout's fixed height before the header is collapsed to
	 * 0; pulling past it means ready to refresh.
	 */
	private int headerHeight;
	private int headerState = STATE_NORMAL;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	private int footerState = STATE_NORMAL;
	/**
	 * Load-more starts off until setPullLoadEnable(true), while pull refresh starts on.
	 */
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;

	/**
	 * Compared with getLastVisiblePosition to tell when the last row is on screen.
	 */
	private int totalItemCount;

	private final ListView list;
	private final View footerView;
	/**
	 * Keeps addFooter from adding the footer twice when setAdapter is called again.
	 */
	private boolean footerAdded = false;

	/**
	 * Adds the header to the list and takes its scroll events; the list forwards its touch events,
	 * computeScroll and the calls below.
	 */
	public PullRefreshSupport(ListView list) {
		this.list = list;
		Context context = list.getContext();
		scroller = new Scroller(context);
		list.setOnScrollListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with the list as parent but not attached, so the XML layout params are kept and
		// headerContent's fixed height can be read.
		View headerView = inflater.inflate(R.layout.xlistview_header, list, false);
		headerContent = headerView.findViewById(R.id.header_content);
		headerArrow = headerView.findViewById(R.id.header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.header_hint_text);
		headerHeight = headerContent.getLayoutParams().height;
		// Collapses the header to zero height, hiding it until pulled; headerHeight was read just
		// before this.
		setVisibleHeight(0);
		// Added with isSelectable false, so the header does not act as a clickable row.
		list.addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, list, false);
		footerContent = footerView.findViewById(R.id.footer_layout);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.footer_hint_text);
		// A tap on the footer goes through the same guard as a pull, so taps while disabled or
		// loading do nothing.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/** Called before the list's setAdapter: the footer goes last, after any footers the page added. */
	public void addFooter() {
		if (!footerAdded) {
			footerAdded = true;
			list.addFooterView(footerView, null, false);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// Only the content is hidden; the touch handling checks enablePullRefresh on its own.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Enabling clears a pending load and puts the footer back to its normal hint.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			// GONE takes the footer content out of the layout.
			footerContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(OnXListViewListener l) {
		listViewListener = l;
	}

	/**
	 * An OnXScrollListener also gets onXScrolling while the header moves.
	 */
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	/**
	 * Ends a refresh or a load more: the header scrolls back and the footer shows its normal hint.
	 */
	public void onRefreshComplete() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Replaces the normal hint set just above, so the header shows the complete text while
			// it scrolls back.
			headerHint.setText(R.string.xlistview_header_hint_complete);
			resetHeaderHeight();
		}
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * Opens the header and refreshes as if the user had pulled.
	 */
	public void autoRefresh() {
		// Does nothing while disabled or already refreshing, so the listener gets one onRefresh
		// per refresh.
		if (!enablePullRefresh || pullRefreshing)
			return;
		// Opens to exactly headerHeight, the height resetHeaderHeight keeps during a refresh.
		setVisibleHeight(headerHeight);
		startRefresh();
	}

	private void startRefresh() {
		pullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (listViewListener != null)
			listViewListener.onRefresh();
	}

	private void startLoadMore() {
		// Guard against a second onLoadMore while one is running or while load-more is off.
		if (!enablePullLoad || pullLoading)
			return;
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null)
			listViewListener.onLoadMore();
	}

	private void setHeaderState(int state) {
		headerState = state;
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(state == STATE_LOADING ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		footerState = state;
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		// While loading the hint is hidden but still set to the normal text, so it reads right
		// once loading ends.
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Clamped at 0, so a finger moving up cannot give a negative height.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		// Reports the open fraction: a 120-pixel header pulled to 60 pixels reports 0.5. It is
		// skipped while headerHeight is 0 to avoid dividing by zero.
		if (scrollListener instanceof OnXScrollListener && headerHeight > 0) {
			((OnXScrollListener) scrollListener).onXScrolling((float) lp.height / headerHeight);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates toward zero, so a move worth under one pixel after the divide changes
		// nothing.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!pullRefreshing) {
			// Past the full height the hint turns to ready; during a refresh the loading state is
			// left as it is.
			setHeaderState(getVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		}
		// Holds the list at its top while the header grows, so the header stays in view.
		list.setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		if (height == 0)
			return;
		// While refreshing the header stays open at its own height.
		if (pullRefreshing && height <= headerHeight)
			return;
		// Ends at headerHeight while refreshing, else at 0. A refresh pulled to 200 with a
		// 120-pixel header scrolls by -80.
		int finalHeight = pullRefreshing ? headerHeight : 0;
		scrollBackHeader = true;
		// The Scroller's y runs from the current height to finalHeight, and computeScroll copies
		// it to the header each frame.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		list.invalidate();
	}

	private int getBottomMargin() {
		// The footer's pull distance is stored as this bottom margin, which needs LinearLayout
		// params in the footer layout.
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// delta is the upward pull, already divided by OFFSET_RADIO.
		int height = getBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			// Ready once the margin passes 50 pixels; a footer that is already loading keeps its
			// state.
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getBottomMargin();
		if (bottomMargin > 0) {
			scrollBackHeader = false;
			// The footer springs back to 0; a running load is shown by its progress bar, not by
			// its margin.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			list.invalidate();
		}
	}

	/** Called first from the list's onTouchEvent. */
	public void onTouchEvent(MotionEvent ev) {
		// First event after a reset: record y so the delta below comes out 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A second finger makes the tracked y jump, so tracking restarts on the next event.
			lastY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive deltaY means the finger moved down.
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header takes the move when the list is at its top and the header is open or the
			// finger moves down; moving 36 pixels down adds 20 pixels of header.
			if (enablePullRefresh && list.getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (enablePullLoad && list.getLastVisiblePosition() == totalItemCount - 1 && (getBottomMargin() > 0 || deltaY < 0)) {
				// Otherwise, at the last row with the footer stretched or the finger moving up,
				// the upward distance grows the footer margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// UP, CANCEL and any other action end the gesture: start a refresh or a load if pulled
			// past the limit, then spring back.
			lastY = -1;
			if (list.getFirstVisiblePosition() == 0) {
				// The refresh starts before resetHeaderHeight, so the reset settles at
				// headerHeight rather than 0.
				if (enablePullRefresh && !pullRefreshing && getVisibleHeight() > headerHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (list.getLastVisiblePosition() == totalItemCount - 1) {
				if (enablePullLoad && getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
	}

	/** Called first from the list's computeScroll. */
	public void computeScroll() {
		// Returns false once the animation is done, which stops the chain of invalidates below.
		if (scroller.computeScrollOffset()) {
			if (scrollBackHeader) {
				setVisibleHeight(scroller.getCurrY());
			} else {
				setBottomMargin(scroller.getCurrY());
			}
			// The listener gets onXScrolling(list) here; setVisibleHeight reports the header
			// fraction as well.
			if (scrollListener instanceof OnXScrollListener) {
				((OnXScrollListener) scrollListener).onXScrolling(list);
			}
			// Asks for another frame so computeScroll runs again until the Scroller finishes.
			list.postInvalidate();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored for the last-row checks in onTouchEvent, then the owner's listener gets the
		// event.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
