/*
 * Shows one contact's details. onCreate first reads the serialized contactInfo extra and sets
 * isFrid when the contact has a friend id, then sets up the bar, where
 * initWeiMiBar(WeiMiActionBar) adds the more-options action only when isFrid is true. The detail
 * logic is created after the bar; it receives the intent extras, activity results and destroy.
 */
package com.drarazo.weimi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import org.bu.android.misc.StringUtils;

public class V3ContactsDetail extends WeiMiActivity implements V3ContactsDetailMaster {
	private V3ContactsDetailMaster.V3ContactsDetailLogic contactsDetailLogic;
	private boolean isFrid = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = new Bundle();
		// If getExtras throws, extras stays an empty bundle and isFrid stays false; a null result
		// skips the check the same way.
		try {
			extras = getIntent().getExtras();
		} catch (Exception e) {		}
		if(extras != null){
			ContactInfo ci = (ContactInfo)extras.getSerializable("contactInfo");
			if(ci != null && !StringUtils.isEmpty(ci.getFrid())){
				isFrid = true;
			}
		}
		initWeiMiBar(savedInstanceState,com.calrelor.sptas.R.layout.wm_contact_detail);
		contactsDetailLogic =  new V3ContactsDetailMaster.V3ContactsDetailLogic(this);
		contactsDetailLogic.initUI(savedInstanceState, getIntent().getExtras());
	}
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(R.string.action_bar_choose_contact_detail);	
		setActionBarHomeAction(actionBar);
		if(isFrid){
			setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
				@Override
				public void callback(Activity mActivity) {
					if(contactsDetailLogic != null){
						contactsDetailLogic.showMoreMenu();
					}
				}

				@Override
				public int getResId() {
					return R.drawable.v2_more;
				}
			});		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		if(contactsDetailLogic != null){
			contactsDetailLogic.onActivityResult(requestCode,resultCode,data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(contactsDetailLogic != null){
			contactsDetailLogic.onDestroy();
		}
	}
}
