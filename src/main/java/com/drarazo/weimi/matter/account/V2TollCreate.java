/*
 * Records one fee-collection entry for a matter. The screen reads the MatterInfo from its
 * arguments, then builds, sets up and shows a V2TollCreateLogic. Later it forwards confirmation,
 * activity results and teardown to that logic, checking first that the logic was created.
 */
package com.drarazo.weimi.matter.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;

public class V2TollCreate extends V2AbsCreate implements V2TollCreateMaster {
	private V2TollCreateLogic  tollCreateLogic;
	
	@Override
	protected void onCreateView(View rootView, Bundle savedInstanceState,V2AbsCreateListener absCreateListener) {
		// show reads the matter's id, so a "matterInfo" argument must be present.
		MatterInfo info = (MatterInfo) getArguments().getSerializable("matterInfo");
		
		tollCreateLogic = new V2TollCreateLogic(rootView);
		tollCreateLogic.initUI(savedInstanceState);
		tollCreateLogic.show(info,absCreateListener);
	}
 
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("收一笔");
	}
	
	@Override
	protected void onSure(Activity mActivity) {
		// The base confirmation runs first, then the logic validates and reports the result.
		super.onSure(mActivity);
		if(tollCreateLogic != null){
			tollCreateLogic.onsure();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(tollCreateLogic != null){
			tollCreateLogic.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	if(tollCreateLogic != null){
			tollCreateLogic.onDestroy();
		}
    }

}
