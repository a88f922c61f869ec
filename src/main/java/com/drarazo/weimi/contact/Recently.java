/*
 * Activity that lists recent matters so the user can pick one and hand its invitees back to the
 * screen that opened it; all list work is delegated to RecentlyLogic.
 */
package com.drarazo.weimi.contact;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class Recently extends WeiMiActivity implements RecentlyMaster {

	private RecentlyLogic selectContactsLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_select_recently_list);

		selectContactsLogic = new RecentlyLogic(this);
		selectContactsLogic.initUI(savedInstanceState);

	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("最近联系人");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
