/*
 * Opens the version-update screen. It passes the intent extras, or an empty Bundle, to
 * AppUpdateLogic.initUI, which reads "newVersion" and "url". The back action comes from
 * super.initWeiMiBar, which runs only when extras exist and "hasBack" is not false.
 */
package com.drarazo.weimi.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

@SuppressLint("HandlerLeak")
public class AppUpdate extends WeiMiActivity implements AppUpdateMaster {

	private AppUpdateLogic appUpdateLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.pta_app_update);
		appUpdateLogic = new AppUpdateLogic(this);
		Bundle bundle = new Bundle();
		if (getIntent() != null && getIntent().getExtras() != null) bundle = getIntent().getExtras();
		appUpdateLogic.initUI(savedInstanceState, bundle);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		// With no extras at all, super.initWeiMiBar is skipped, just as when hasBack is false. The
		// title is set in every case.
		if (getIntent() != null && getIntent().getExtras() != null) {
			boolean hasBack = getIntent().getBooleanExtra("hasBack", true);
			if (hasBack) {
				super.initWeiMiBar(actionBar);
			}
		}
		actionBar.setTitle(R.string.update_title);
	}

}
