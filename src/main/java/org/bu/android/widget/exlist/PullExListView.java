/*
 * Expandable list view that hands its pull-down refresh and pull-up load-more to a
 * PullRefreshSupport built in each constructor. That support adds the header and registers itself
 * as the scroll listener, while this view forwards adapter setup, touch events, scroll computation
 * and the enable and listener calls to it.
 */
package org.bu.android.widget.exlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.bu.android.widget.list.PullRefreshSupport;

import com.handmark.pulltorefresh.library.extras.OnXListViewListener;

/**
 * ExpandableListView with the pull-down refresh and pull-up or tap load-more of PullListView,
 * through PullRefreshSupport.
 */
public class PullExListView extends ExpandableListView {

	private PullRefreshSupport pull;

	public PullExListView(Context context) {
		super(context);
		pull = new PullRefreshSupport(this);
	}

	public PullExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullRefreshSupport(this);
	}

	public PullExListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pull = new PullRefreshSupport(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Adds the footer, only once, before the adapter is set, so it sits after any footers
		// added earlier.
		pull.addFooter();
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	public void setXListViewListener(OnXListViewListener l) {
		pull.setXListViewListener(l);
	}

	/**
	 * An OnXScrollListener also gets onXScrolling while the header moves.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// pull is still null while the PullRefreshSupport constructor registers itself, so that
		// registration reaches the platform list. Later listeners are stored in the support, which
		// forwards scroll events to them.
		if (pull == null) {
			super.setOnScrollListener(l);
		} else {
			pull.setOnScrollListener(l);
		}
	}

	public void onRefreshComplete() {
		pull.onRefreshComplete();
	}

	public void autoRefresh() {
		pull.autoRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The support sees each event first to track drags, but the list still handles it and its
		// result is returned.
		pull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// pull is null until the constructor's assignment, so a call arriving earlier skips the
		// support.
		if (pull != null) {
			pull.computeScroll();
		}
		super.computeScroll();
	}
}
