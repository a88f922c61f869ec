/*
 * Records one spending entry. The screen builds a V2DropCreateLogic on the root view, sets it up,
 * and shows it. It then hands confirmation, activity results and teardown to that logic. The logic
 * field stays null until onCreateView runs, so each later callback checks it first.
 */
package com.drarazo.weimi.matter.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.widget.WeiMiActionBar;

public class V2DropCreate extends V2AbsCreate implements V2DropCreateMaster{
	private V2DropCreateLogic  dropCreateLogic;
	 
	@Override
	protected void onCreateView(View rootView, Bundle savedInstanceState,V2AbsCreateListener absCreateListener) {
		// initUI must run before show, because show refreshes the adapter that initUI creates.
		dropCreateLogic = new V2DropCreateLogic(rootView);
		dropCreateLogic.initUI(savedInstanceState);
		// The keeper of the account (the "keeperId" the account screen was opened with) records
		// spending; anyone else records an advance (account_avance).
		dropCreateLogic.show(cuid.equals(getActivity().getIntent().getStringExtra("keeperId")),absCreateListener);
	}
 
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("记一笔");
	}

	@Override
	protected void onSure(Activity mActivity) {
 
		// Validation and result delivery both happen in the logic's onsure. This method adds
		// nothing of its own.
		if(dropCreateLogic != null){
			dropCreateLogic.onsure();
		}
	 	 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(dropCreateLogic != null){
			dropCreateLogic.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	// Calls the logic's teardown only if onCreateView built it.
    	if(dropCreateLogic != null){
			dropCreateLogic.onDestroy();
		} 
    }

}
