/*
 * Activity showing the user's own location on the map_main layout, titled with the my-location
 * string. onCreate builds MyLocationLogic, initialises it with the saved state and starts
 * locating. The activity then forwards pause, resume, destroy and state saving to that logic.
 */
package com.drarazo.weimi.location;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MyLocation extends WeiMiActivity implements MyLocationMaster {

	private MyLocationLogic myLocationLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.map_main);

		myLocationLogic = new MyLocationLogic(this,false,false);
		myLocationLogic.initUI(savedInstanceState);
		myLocationLogic.startLocation();
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(getString(R.string.tip_text_my_location));
	}

	@Override
	public void onPause() {
		// Each lifecycle callback here calls the logic before calling super.
		myLocationLogic.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		myLocationLogic.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		myLocationLogic.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The logic writes its state into outState first; on recreation the same bundle reaches
		// initUI through onCreate.
		myLocationLogic.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

}
