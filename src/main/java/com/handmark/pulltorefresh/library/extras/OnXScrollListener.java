/*
 * Adds two onXScrolling callbacks to the list scroll listener: one is given a view, the other a
 * vertical scale.
 */
package com.handmark.pulltorefresh.library.extras;

import android.view.View;
import android.widget.AbsListView;

public interface OnXScrollListener extends AbsListView.OnScrollListener {
	public void onXScrolling(View view);

	public void onXScrolling(float scale_Y);
}
