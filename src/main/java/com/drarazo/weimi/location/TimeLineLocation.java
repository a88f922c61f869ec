/*
 * Shows a given location on a map. Intent extras, or an empty bundle if there are none, go with
 * the saved state to a TimeLineLocationLogic after the map layout is inflated. Pause, resume,
 * destroy and save are passed to that logic after the superclass call.
 */
package com.drarazo.weimi.location;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class TimeLineLocation extends WeiMiActivity implements TimeLineLocationMaster {

	/**
	 * An empty default means the logic always gets a non-null bundle, even when the intent has no
	 * extras.
	 */
	private Bundle bundle = new Bundle();
	private TimeLineLocationLogic myLocationLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (this.getIntent() != null && getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
		}

		initWeiMiBar(savedInstanceState, R.layout.map_main);

		myLocationLogic = new TimeLineLocationLogic(this);
		myLocationLogic.initUI(savedInstanceState, bundle);

	}

	public void initWeiMiBar(WeiMiActionBar actionBar) {
		// Keeps the base action bar setup and then replaces only the title.
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(this.getString(R.string.tip_text_my_location));
	}

	@Override
	protected void onPause() {
		super.onPause();
		myLocationLogic.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		myLocationLogic.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myLocationLogic.onDestroy();
	}

	protected void onActySaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		myLocationLogic.onSaveInstanceState(outState);
	}

}
