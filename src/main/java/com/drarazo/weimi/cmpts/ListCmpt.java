/*
 * Activity for list components: it hands the inherited matterInfo to a ListCmptLogic and forwards
 * results, resume and destroy to it, and its create action opens a CmptsTransition for
 * Discover_List that routes to the HuaXu creation screen.
 */
package com.drarazo.weimi.cmpts;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;

public class ListCmpt extends AbsCmpt implements ListCmptMaster {

	private ListCmptLogic mainFrgLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built after super.onCreate, which runs first so that the inherited matterInfo is read
		// only after the parent's setup.
		mainFrgLogic = new ListCmptLogic(this,matterInfo);
		mainFrgLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("清单");
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic only exists once onCreate has run, so each forwarded callback checks it for
		// null first.
		if ( mainFrgLogic != null )
			mainFrgLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void toCreate() {
		// Passing true makes the transition open the HuaXu creation screen rather than this list
		// screen again.
		new CmptsTransition(HuaXuCreateSuperMaster.HuaXuCreatType.Discover_List,true).show(getSupportFragmentManager(), "Discover_List");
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
