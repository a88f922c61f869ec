/*
 * Password retrieval screen that hands submit, the home action and the back key to FetchPwdLogic.
 */
package com.drarazo.weimi.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class FetchPwd extends WeiMiActivity implements FetchPwdMaster {

	private FetchPwdLogic fetchPwdLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_fetch_pwd);
		fetchPwdLogic = new FetchPwdLogic(this);
		
		// The intent extras are passed through when present; otherwise an empty Bundle is passed,
		// so initUI never receives null.
		Bundle bundle = new Bundle();
		if(getIntent() != null && getIntent().getExtras() != null){
			bundle = getIntent().getExtras();
		}
		
		fetchPwdLogic.initUI(savedInstanceState,bundle);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(R.string.bu_txt_fetch_pwd);

		setActionBarHomeAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				fetchPwdLogic.toLogin();
			}
		});

		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				fetchPwdLogic.sumbit();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to toLogin, like the home action, instead of the superclass handler;
		// false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fetchPwdLogic.toLogin();
		}
		return false;
	}
}
