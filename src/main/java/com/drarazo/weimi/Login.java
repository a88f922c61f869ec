/*
 * Activity for the login screen. It shows the keyboard, inflates the login layout under the action
 * bar and passes the launching intent's extras to LoginLogic, which handles input and the network
 * login. The action-bar home button and, unless the intent sets "back" to false, the Back key both
 * go to FeatureGuide and finish this screen. On destroy, the logic's timers and load balancing are
 * stopped.
 */
package com.drarazo.weimi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class Login extends WeiMiActivity implements LoginMaster {

	private LoginLogic loginLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The input mode is set before the layout is inflated, so the keyboard opens with the
		// screen and the layout resizes around it.
		Login.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		Bundle loginBundle = null;
		final Intent intent = getIntent();
		if (intent != null) {
			// loginBundle stays null when there is no intent; LoginLogic then keeps its own empty
			// Bundle.
			loginBundle = intent.getExtras();
		}

		initWeiMiBar(savedInstanceState, R.layout.wm_login);

		loginLogic = new LoginLogic(this);
		loginLogic.initUI(savedInstanceState, loginBundle);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(R.string.login_title);
		setActionBarHomeAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				toFeatureGuide();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the "back" extra is missing, it counts as true.
		if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getBooleanExtra(EXTRA_BACK, true)) {
			toFeatureGuide();
		}
		// Back goes to the feature guide unless the login was forced (back=false). Returning
		// false leaves every key, Back included, to default handling.
		return false;
	}

	private void toFeatureGuide() {
		final Intent intent = new Intent(this, FeatureGuide.class);
		// CLEAR_TOP removes any activities above an existing FeatureGuide instead of stacking a
		// new one.
		intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops load balancing and any pending retry timer, which could otherwise still fire after
		// the screen is gone.
		loginLogic.onDestroy();
	}

}
