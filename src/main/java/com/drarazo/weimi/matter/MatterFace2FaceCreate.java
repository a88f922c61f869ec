/*
 * Hosts the screen where a face-to-face matter is started. It sets up the action bar, then hands
 * layout setup, grid clicks, location and activity results to a MatterFace2FaceCreateLogic that it
 * owns for its whole life. The bar's option button opens PokerCfg, and every result returning to
 * this activity is forwarded to the logic.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.poker.PokerCfg;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import org.bu.android.misc.StartHelper;

public class MatterFace2FaceCreate extends WeiMiActivity implements
		MatterFace2FaceCreateMaster {

	private MatterFace2FaceCreateLogic faceCreateLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the keyboard hidden on entry and lets the window resize if the keyboard is shown
		// later.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_face2face_create);

		faceCreateLogic = new MatterFace2FaceCreateLogic(this);
		faceCreateLogic.initUI(savedInstanceState);

	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.matter_face2face_create_lable);
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {

			@Override
			public int getResId() {
				return R.drawable.v2_more;
			}

			@Override
			public void callback(Activity mActivity) {
				toPokerCfg();

			}
		});
	}

	private void toPokerCfg() {
		StartHelper.start4ResultActivity(this, PokerCfg.class, 262);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		faceCreateLogic.onActivityResult(reqCode, resCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first, and then the logic stops its location client.
		faceCreateLogic.onDestroy();
	}
}
