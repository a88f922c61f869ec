/*
 * Hosts the new-friend list. It sets a fixed title and the wm_contacts_frid_list layout, creates
 * V3NewFriendListLogic, and forwards resume, activity-result and destroy events to it.
 */
package com.drarazo.weimi.contact;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class V3NewFriendList extends WeiMiActivity implements V3NewFriendListMaster {

	private V3NewFriendListLogic contactsLogic ;
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("新的熟人") ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_contacts_frid_list) ;			
		contactsLogic = new V3NewFriendListLogic(this) ;
		contactsLogic.initUI(savedInstanceState) ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(contactsLogic != null)
			contactsLogic.onResume() ;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the logic re-query the list when request 772 returns RESULT_OK.
		if(contactsLogic != null)
			contactsLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(contactsLogic != null)
			contactsLogic.onDestroy();
	}
	
}
