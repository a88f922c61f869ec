/*
 * Hosts the phone-book list. It sets a fixed title, reuses the contacts list layout, and creates
 * V3PhoneBkListLogic with the PHONE_BK filter. It forwards resume and destroy to that logic, but
 * not activity results.
 */
package com.drarazo.weimi.contact;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class V3PhoneBkList extends WeiMiActivity implements V3PhoneBkListMaster {

	private V3PhoneBkListLogic contactsLogic ;
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("通讯录") ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_contacts_frid_list) ;			
		// The filter is chosen here and handed to the logic rather than fixed inside it.
		contactsLogic = new V3PhoneBkListLogic(this ,V3ContactsBasicMaster.ContactsFilter.PHONE_BK) ;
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
	protected void onDestroy() {
		super.onDestroy();
		if(contactsLogic != null)
			contactsLogic.onDestroy();
	}
	
}
