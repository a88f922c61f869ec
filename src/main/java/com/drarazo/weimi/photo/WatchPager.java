/*
 * Full-screen activity opened from the photo grid: it creates its logic, sets the
 * wm_photo_watch_pager layout through initWeiMiBar, then has the logic build its UI.
 */
package com.drarazo.weimi.photo;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

public class WatchPager extends WeiMiActivity implements WatchPagerMaster {

	private WatchPagerLogic watchPagerLogic = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		watchPagerLogic = new WatchPagerLogic(this);

		initWeiMiBar(savedInstanceState,R.layout.wm_photo_watch_pager);
		
		watchPagerLogic.initUI(savedInstanceState);
	}

}
