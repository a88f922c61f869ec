/*
 * Bookkeeping screen for one matter. onCreate sets the layout and title bar first, then takes a
 * serialized MatterInfo and a keeper id from the launching intent and hands them to an
 * AccountIndexLogic, which builds the UI. Activity results are forwarded to that logic, so it must
 * already exist, which onCreate guarantees.
 */
package com.drarazo.weimi.matter.account;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class AccountIndex extends WeiMiActivity implements AccountIndexMaster {

	/**
	 * Defaults stay in place when the activity is started without extras; they are replaced only
	 * when the intent carries an extras bundle.
	 */
	private MatterInfo matterInfo = new MatterInfo();
	private String keeperId = "";
	private AccountIndexMaster.AccountIndexLogic mainLogic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 initWeiMiBar(savedInstanceState, R.layout.wm_matter_account_index);
		 if(getIntent() != null && getIntent().getExtras() != null){
			 matterInfo = (MatterInfo) getIntent().getExtras().getSerializable("matterInfo");
			 keeperId = getIntent().getExtras().getString("keeperId");
		 }
		 mainLogic =  new AccountIndexMaster.AccountIndexLogic(this, matterInfo, keeperId);
		 mainLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(final WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar); 
		actionBar.setTitle("记账");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base class handles the result first, then the logic reacts to it.
		mainLogic.onActivityResult(requestCode, resultCode, data);
	}
	
}
