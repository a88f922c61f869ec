/*
 * Shows the waiting screen for a face-to-face matter. It reads the latitude, longitude and
 * PokerInfo passed by the create screen and hands them to a MatterFac2FaceRadarLogic before that
 * logic's initUI runs. The bar's home button and the back key call quitMatter, and the option
 * button calls joinMatter. Resume, pause, destroy and activity results are forwarded to the logic.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.poker.PokerInfoMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MatterFace2FaceRadar extends WeiMiActivity implements
		MatterFace2FaceRadarMaster {

	private MatterFac2FaceRadarLogic matterFac2FaceRadarLogic;
	private double lat = 0.0;
	private double lon = 0.0;
	private PokerInfoMaster.PokerInfo pokerInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_face2face_radar);

		matterFac2FaceRadarLogic = new MatterFac2FaceRadarLogic(this);
		// Without extras, lat and lon stay 0.0 and pokerInfo stays null. A missing key in the
		// Bundle also yields 0.0 or null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			lat = bundle.getDouble("lat");
			lon = bundle.getDouble("lon");
			pokerInfo = (PokerInfoMaster.PokerInfo) bundle
					.getSerializable("pokerInfo");
		}
		matterFac2FaceRadarLogic.initPokerInfo(pokerInfo, lat, lon);
		matterFac2FaceRadarLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("等待加入");
		setActionBarHomeAction(actionBar,
				new WeiMiActivityHolder.OnOptionListener() {
					@Override
					public void callback(Activity mParentActivity) {
						matterFac2FaceRadarLogic.quitMatter();
					}
				});
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {

			@Override
			public void callback(Activity mParentActivity) {
				matterFac2FaceRadarLogic.joinMatter();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// Back is consumed here: quitMatter runs and super.onKeyDown is skipped, so the default
		// back handling does not start from this key press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			matterFac2FaceRadarLogic.quitMatter();
			onKeyDown = false;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		matterFac2FaceRadarLogic.onActivityResult(reqCode, resCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		matterFac2FaceRadarLogic.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		matterFac2FaceRadarLogic.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		matterFac2FaceRadarLogic.onDestory();
	}

}
