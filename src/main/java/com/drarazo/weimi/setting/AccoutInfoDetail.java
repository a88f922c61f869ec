/*
 * Hosts the account-detail logic. onCreate inflates the layout and binds the rows. onResume and
 * onActivityResult call super first, then forward to the logic so the rows are refreshed.
 */
package com.drarazo.weimi.setting;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class AccoutInfoDetail extends WeiMiActivity implements AccoutDetaiMaster {

	private AccoutDetaillogic accoutInfoDetaillogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.ptas_setting_user_item_accout_detail);
		accoutInfoDetaillogic = new AccoutDetaillogic(this);
		// This must run in onCreate, before the first onResume dereferences the rows.
		accoutInfoDetaillogic.initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		accoutInfoDetaillogic.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		accoutInfoDetaillogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.setting_change_accout_info);
	}

}
