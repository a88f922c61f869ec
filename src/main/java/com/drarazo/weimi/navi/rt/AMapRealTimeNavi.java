/*
 * Activity for real-time navigation: it reads the start point, end point and route method from its
 * launch extras, hands them to a logic object that builds the screen, and forwards each lifecycle
 * callback to it. When there are no extras, it keeps the empty points and the driving default set
 * in the field initializers.
 */
package com.drarazo.weimi.navi.rt;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.location.WeiMiPoint;
import com.calrelor.sptas.R;

public class AMapRealTimeNavi extends WeiMiActivity implements AMapRealTimeNaviMaster {

	private AMapRealTimeNaviLogic logic;

	private WeiMiPoint startPoint = new WeiMiPoint();
	private WeiMiPoint endPoint = new WeiMiPoint();
	private int method = AMapNavi.DrivingDefault;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_navi_realtime);

		if (getIntent() != null && getIntent().getExtras() != null) {
			startPoint = (WeiMiPoint) getIntent().getExtras().getSerializable("startData");
			endPoint = (WeiMiPoint) getIntent().getExtras().getSerializable("endData");
			method = getIntent().getExtras().getInt("method", 0);
		}

		// The logic must exist before initUI and before any later callback, since every override
		// below dereferences it.
		logic = new AMapRealTimeNaviLogic(this, startPoint, endPoint, method);

		logic.initUI(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		logic.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		logic.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		logic.onResume();
	}

	@Override
	public void onPause() {
		// The logic and its map view are paused before the superclass, but destroyed only after
		// it.
		logic.onPause();
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logic.onDestroy();
	}

}
