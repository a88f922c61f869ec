/*
 * Hosts the verification-code and password step of registration: onCreate sets the keyboard mode
 * and layout, builds a DoRegisterLogic and passes it the launching intent's extras. The action
 * bar's home action goes back to RegisterPhone and finishes this screen, and onDestroy forwards
 * teardown to the logic.
 */
package com.drarazo.weimi;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import org.bu.android.misc.StartHelper;

public class DoRegister extends WeiMiActivity implements DoRegisterMaster {

	private DoRegisterLogic doRegisterLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initWeiMiBar(savedInstanceState, R.layout.wm_register_do);
		doRegisterLogic = new DoRegisterLogic(this);
		// Defaults to an empty bundle, so initUI gets a non-null bundle when the intent carries no
		// extras.
		Bundle bundle = new Bundle();
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				bundle = getIntent().getExtras();
			}
		}
		doRegisterLogic.initUI(savedInstanceState, bundle);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle("填写验证码");
		setActionBarHomeAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				StartHelper.startActivity(mActivity, RegisterPhone.class);
				mActivity.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doRegisterLogic.onDestroy();
	}

}
