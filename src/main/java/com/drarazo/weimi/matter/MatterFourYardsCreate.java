/*
 * Activity for the matter four-yards create screen. It hands almost all work to
 * MatterFourYardsCreateLogic, which is created in onCreate with this activity and given a new
 * MatterInfo. Key presses, activity results and destruction are all forwarded to that logic, so it
 * must exist before any of them fire.
 */
package com.drarazo.weimi.matter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MatterFourYardsCreate extends WeiMiActivity implements MatterFourYardsCreateMaster {

	private MatterFourYardsCreateLogic faceCreateLogic;

	private MatterInfo matterInfo = new MatterInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft keyboard starts hidden, and the window resizes when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_four_yard_create);
		faceCreateLogic = new MatterFourYardsCreateLogic(this);
		faceCreateLogic.initUI(savedInstanceState,matterInfo);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar bar) {
		super.initWeiMiBar(bar);
		bar.setTitle(R.string.matter_four_yards_create_lable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is not called, so the logic alone decides whether each key, including
		// back, is consumed.
		return faceCreateLogic.onKeyDown(keyCode, event);
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The superclass handles the result first, then the logic sees the same request and result
		// codes.
		faceCreateLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		faceCreateLogic.onDestory();
	}

}
