/*
 * Activity for saved-location components: it builds a LocationCmptLogic from the inherited
 * matterInfo and forwards activity results, resume and destroy to it, and its create action opens
 * a CmptsTransition for Discover_Location that goes to the HuaXu creation screen.
 */
package com.drarazo.weimi.cmpts;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;

public class LocationCmpt extends AbsCmpt implements LocationCmptMaster {

	private LocationCmptLogic mainFrgLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate so the inherited matterInfo is read only after the parent's
		// setup.
		mainFrgLogic = new LocationCmptLogic(this,matterInfo);
		mainFrgLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("收藏地点");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The forwarding calls check for null because the logic only exists once onCreate has run.
		if ( mainFrgLogic != null )
			mainFrgLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void toCreate() {
		// True makes the transition open the HuaXu creation screen for the new location item.
		new CmptsTransition(HuaXuCreateSuperMaster.HuaXuCreatType.Discover_Location,true).show(getSupportFragmentManager(), "Discover_Location");
	}

	@Override
	public void onResume() {
		super.onResume();
		if ( mainFrgLogic != null )
			mainFrgLogic.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if ( mainFrgLogic != null )
			mainFrgLogic.onDestroy();
	}
	
}
