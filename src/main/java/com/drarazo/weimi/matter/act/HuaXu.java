/*
 * Activity that sets up its bar with the wm_matter_huaxu layout and a fixed title. It hands setup,
 * activity results and teardown to a HuaXuLogic created in onCreate.
 */
package com.drarazo.weimi.matter.act;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class HuaXu extends WeiMiActivity implements HuaXuMaster{
	
	private HuaXuLogic huaxuLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState,R.layout.wm_matter_huaxu);
		huaxuLogic = new HuaXuLogic(this);
		huaxuLogic.initUI(savedInstanceState);
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("新修改的花絮");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null checks skip forwarding when no logic has been created.
		if(null != huaxuLogic) 
			huaxuLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if(null != huaxuLogic)
			huaxuLogic.onDestroy();
		super.onDestroy();
	}

}
