/*
 * Declares the action-bar hooks an activity provides: setup, title text, and showing or hiding
 * loading.
 */
package com.drarazo.weimi.app;

import com.drarazo.weimi.widget.WeiMiActionBar;

public interface IWeiMiActivity {
	public void initWeiMiBar(WeiMiActionBar mWeiMiActionBar);

	public void wmBarTitle(final CharSequence wmBarSubtitle);

	public void wmBarLoading();

	public void wmBarDisloading();
}
