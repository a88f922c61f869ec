/*
 * Activity that hosts RebindPhoneNumLogic. It sets the layout and title, hands the launch extras
 * to the logic's initUI, and forwards onDestroy to it.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class RebindPhoneNum extends WeiMiActivity implements
		RebindPhoneNumMaster {
	private RebindPhoneNumLogic rebindPhoneNumLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_rebind_phone_number);

		rebindPhoneNumLogic = new RebindPhoneNumLogic(this);
		// Without intent extras the logic still receives a non-null, empty Bundle.
		Bundle bd = new Bundle();
		if (getIntent() != null && getIntent().getExtras() != null) {
			bd = getIntent().getExtras();
		}
		rebindPhoneNumLogic.initUI(savedInstanceState, bd);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.bu_txt_re_bind);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rebindPhoneNumLogic.onDestroy();
	}
}
