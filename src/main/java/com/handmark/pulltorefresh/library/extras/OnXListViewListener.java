/*
 * Callback pair for a list's refresh and load-more events.
 */
package com.handmark.pulltorefresh.library.extras;

public interface OnXListViewListener {
	public void onRefresh();

	public void onLoadMore();
}
