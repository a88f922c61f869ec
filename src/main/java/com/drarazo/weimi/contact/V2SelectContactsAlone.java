/*
 * Activity that opens the contact picker with the FIRDS filter. Its listener ignores incoming
 * friend-request bundles and reports true for isTarget4Chat. The activity forwards resume and
 * destroy to that logic.
 */
package com.drarazo.weimi.contact;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class V2SelectContactsAlone extends WeiMiActivity implements V2SelectContactsAloneMaster {

	private V2SelectContactsAloneLogic selectContactsLogic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout and action bar are set up before the logic is built and initUI is called.
		initWeiMiBar(savedInstanceState, R.layout.wm_select_contacts);
		selectContactsLogic = new V2SelectContactsAloneLogic(this,V3ContactsBasicMaster.ContactsFilter.FIRDS,new V3ContactsBasicMaster.V3ContactsBasicListener(){

			@Override
			public void reqAddFridMsgIn(Bundle b) {
				
			}

			@Override
			public boolean isTarget4Chat() {
				return true;
			}});
		selectContactsLogic.initUI(savedInstanceState);
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("选熟人闲聊");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		selectContactsLogic.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the activity's own teardown, so the logic releases its resources last.
		selectContactsLogic.onDestroy();
	}
}
