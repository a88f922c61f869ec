package com.drarazo.weimi.app;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Callbacks of a pull list page (WMListAbsMaster, WMExListAbsMaster); every one has a default, so
 * pages override only what they use.
 */
public abstract class WMListListener {

	private boolean pullRefreshEnable = false;
	private boolean pullLoadEnable = false;

	public WMListListener() {
		super();
	}

	public WMListListener(boolean pullRefreshEnable, boolean pullLoadEnable) {
		super();
		this.pullRefreshEnable = pullRefreshEnable;
		this.pullLoadEnable = pullLoadEnable;
	}

	public boolean getPullRefreshEnable() {
		return pullRefreshEnable;
	}

	public boolean getPullLoadEnable() {
		return pullLoadEnable;
	}

	public void onRefresh() {
	}

	public void onLoadMore() {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	/**
	 * Called with the list before its adapter is set, for headers and footers.
	 */
	public void onLayoutInflater(ListView listView) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onXScrolling(View view) {
	}

	public void onXScrolling(float scale_Y) {
	}
}
