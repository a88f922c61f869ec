/*
 * Activity that sets up its layout and action bar and leaves the screen's work to MeLogic.
 * onCreate builds the bar, then creates MeLogic and hands it the saved state and the intent
 * extras. Later lifecycle callbacks are forwarded to it.
 */
package com.drarazo.weimi.me;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class Me extends WeiMiActivity implements MeMaster {

	private MeLogic meLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_me);
		// initUI runs after initWeiMiBar has been given the wm_me layout.
		meLogic = new MeLogic(this);
		meLogic.initUI(savedInstanceState, getIntent().getExtras());
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(R.string.btn_text_me);
		setActionBarHomeAction(actionBar);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each forward checks meLogic because it is assigned only in onCreate.
		if (meLogic != null)
			meLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (meLogic != null)
			meLogic.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (meLogic != null)
			meLogic.onDestroy();
	}

}
