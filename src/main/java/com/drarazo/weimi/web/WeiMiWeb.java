/*
 * Shows a web page in an activity. onCreate builds WeiMiWebLogic on the url extra, and the back
 * key, activity results, destruction and the more button are forwarded to that logic. The title
 * extra goes to the action bar.
 */
package com.drarazo.weimi.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * The app's browser: hosts WeiMiWebLogic on the "url" extra under the "title" extra; the more
 * action offers opening the page in the system browser.
 */
public class WeiMiWeb extends WeiMiActivity implements WeiMiWebMaster {

	/**
	 * Package-private so that WeiMiWebHolder writes the same keys this activity reads.
	 */
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_URL = "url";

	private WeiMiWebLogic weiMiWebLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_blank);
		weiMiWebLogic = new WeiMiWebLogic(this, getIntent().getStringExtra(EXTRA_URL));
		weiMiWebLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
		actionBar.addAction(WeiMiActivityHolder.getOptionAction(this, R.drawable.v2_more, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				// weiMiWebLogic is read only when the button is tapped, so it has to exist by the
				// first tap, not when the bar is built.
				weiMiWebLogic.showMoreMenu();
			}
		}));
	}

	@Override
	public void onBackPressed() {
		// super is not called, so leaving the screen on back is up to the logic.
		weiMiWebLogic.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		weiMiWebLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		weiMiWebLogic.onDestroy();
		super.onDestroy();
	}

}
