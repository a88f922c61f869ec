/*
 * Hosts the location-share screen. It inflates wm_navi_share through initWeiMiBar, then hands
 * setup and each lifecycle and state-saving event to a FixedPhoneShareLogic.
 */
package com.drarazo.weimi.navi;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

/**
 * 号码导航-分享
 */
public class FixedPhoneShare extends WeiMiActivity implements FixedPhoneShareMaster {

	private FixedPhoneShareLogic fixedPhoneShareLogic;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_navi_share);
		// The logic is created after the layout is set, so its initUI works on views that already
		// exist.
		fixedPhoneShareLogic = new FixedPhoneShareLogic(this);
		fixedPhoneShareLogic.initUI(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		fixedPhoneShareLogic.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fixedPhoneShareLogic.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fixedPhoneShareLogic.onDestroy();
	}

	/**
	 * The framework's super method runs first, then the logic saves its state. NumberNavigaion
	 * uses the reverse order.
	 */
	protected void onActySaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fixedPhoneShareLogic.onSaveInstanceState(outState);
	}

	protected void onActyRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fixedPhoneShareLogic.onRestoreInstanceState(savedInstanceState);
	}

	

}
