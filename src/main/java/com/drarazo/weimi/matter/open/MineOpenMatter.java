/*
 * Hosts the "my matters" screen: it builds the action bar around the v2_matter_open_mine layout,
 * creates the screen's logic object and passes pause, resume and activity results on to it. The
 * add icon in the action bar hands off to the logic's triggerAdd, so every behaviour beyond the
 * bar's setup lives in that logic.
 */
package com.drarazo.weimi.matter.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 我的事情
 *
 *
 */
public class MineOpenMatter extends WeiMiActivity implements MineOpenMatterMaster {

	private MineOpenMatterMaster.MineOpenMatterLogic mainFrgLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.v2_matter_open_mine);
		// The logic must exist before the add option can be tapped and before the forwarded
		// lifecycle calls do anything, since those calls reach it only through this field.
		mainFrgLogic = new MineOpenMatterLogic(this);
		mainFrgLogic.initUI(savedInstanceState);
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				// Runs only when the option is tapped, by which time onCreate has assigned
				// mainFrgLogic.
				mainFrgLogic.triggerAdd();
			}
			@Override
			public int getResId() {
				return R.drawable.v2_add;
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The null check skips forwarding if onCreate never got as far as creating the logic.
		if(mainFrgLogic != null) mainFrgLogic.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if(mainFrgLogic != null) mainFrgLogic.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mainFrgLogic != null) mainFrgLogic.onActivityResult(requestCode, resultCode, data);
	}
	
}
