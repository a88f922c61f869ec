/*
 * Lets the user pick where an event happened on a map. onCreate reads optional latitude and
 * longitude extras, hides the soft keyboard and inflates the layout with the action bar. It then
 * hands all map and POI behaviour to a SelectLocationLogic, created with a flag that says whether
 * to fetch the position itself. Later lifecycle and state callbacks go to that logic after the
 * superclass call, so it must be created in onCreate before any of them run.
 */
package com.drarazo.weimi.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 选择事件发生的位置
 * 
 */
public class SelectLoction extends WeiMiActivity implements SelectLocationMaster {

	private SelectLocationLogic matterLocationLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Zero stands for "no position given" and stays when the intent carries no extras.
		double latitude = 0, longitude = 0;

		// 检测参数  
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");
		}

		// The map screen opens with the keyboard hidden, even if the layout holds a text field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 初始化控件   
		initWeiMiBar(savedInstanceState, R.layout.wm_select_location);

		// 逻辑控制层  
		boolean isAutoFetch = (latitude == longitude || latitude == 0);
		// Auto-fetch is on when no usable position came in: with no extras both values are 0, so
		// the flag is true; with 30.5 and 114.3 it is false. It is also true whenever latitude
		// equals longitude.
		matterLocationLogic = new SelectLocationLogic(this, isAutoFetch);
		matterLocationLogic.initUI(savedInstanceState);
	}

	/**
	 * The home button closes the screen, and the option button asks the logic to confirm the
	 * current choice.
	 */
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(this.getString(R.string.event_happen_location_title));

		setActionBarHomeAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			public void callback(Activity mActivity) {
				mActivity.finish();
			}
		});

		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			public void callback(Activity mActivity) {
				// matterLocationLogic is assigned in onCreate after the bar is set up; this
				// callback only reads it on a tap, by which time it is set.
				matterLocationLogic.sureAction();
			}
		});

	}

	public void onBackPressed() {
		// Back first closes an open POI panel, and only a second press leaves the screen.
		if (matterLocationLogic.isPOIPanelOpened()) {
			matterLocationLogic.closePoiPanel();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		matterLocationLogic.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		matterLocationLogic.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		matterLocationLogic.onDestroy();

		// 销毁后发送广播  
		sendBroadcast(new Intent("com.drarazo.weimi.location.SelectLocationHtml.ACTION"));
	}

	/**
	 * Saves the superclass state first, then lets the logic add its own entries to the same
	 * bundle.
	 */
	protected void onActySaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		matterLocationLogic.onSaveInstanceState(outState);
	}

	protected void onActyRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		matterLocationLogic.onRestoreInstanceState(savedInstanceState);
	}

}
