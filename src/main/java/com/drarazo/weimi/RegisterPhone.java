/*
 * Hosts the phone-number screen of registration and hands its setup and teardown to
 * RegisterPhoneLogic, passing the intent extras on to initUI.
 */
package com.drarazo.weimi;

import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 注册第一步：填写手机号，获取短信验证码后进入 DoRegister
 */
public class RegisterPhone extends WeiMiActivity implements RegisterPhoneMaster {

	private RegisterPhoneLogic registerPhoneLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is set before the layout is inflated, so the window shrinks above the soft keyboard
		// and the submit button stays reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initWeiMiBar(savedInstanceState, R.layout.wm_register_phone);
		registerPhoneLogic = new RegisterPhoneLogic(this);
		registerPhoneLogic.initUI(savedInstanceState, getIntent() == null ? null : getIntent().getExtras());
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(R.string.bu_txt_register);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		registerPhoneLogic.onDestroy();
	}
}
