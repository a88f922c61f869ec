/*
 * List view that hands pull-down refresh and pull-up load-more to a PullRefreshSupport made in
 * each constructor, forwarding adapter setup, touches, computeScroll and the enable and listener
 * calls.
 */
package org.bu.android.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.extras.OnXListViewListener;

/**
 * ListView with pull-down refresh (xlistview_header) and pull-up or tap load-more
 * (xlistview_footer), through PullRefreshSupport.
 */
public class PullListView extends ListView {

	private PullRefreshSupport pull;

	public PullListView(Context context) {
		super(context);
		pull = new PullRefreshSupport(this);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullRefreshSupport(this);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pull = new PullRefreshSupport(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the adapter, so it follows footers the page added.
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
		// While the support's constructor registers itself, pull is still null and the call goes
		// to ListView. Afterwards the owner's listener is kept by the support.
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
		// The drag is tracked first, then normal list scrolling still runs.
		pull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// A null check covers calls made before pull is assigned.
		if (pull != null) {
			pull.computeScroll();
		}
		super.computeScroll();
	}
}
