/*
 * Activity for choosing a number: it sets its layout and action bar, creates V2SelectPhoneLogic
 * and initializes it, then forwards destroy.
 */
package com.drarazo.weimi.contact;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 号码选择
 */
public class V2SelectPhone extends WeiMiActivity implements
		V2SelectPhoneMaster {

	private V2SelectPhoneLogic contactsLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState,
				R.layout.wm_contacts_select_phone);
		contactsLogic = new V2SelectPhoneLogic(this);
		contactsLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("号码选择");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before onCreate assigned the logic.
		if (contactsLogic != null) {
         	contactsLogic.onDestroy();
		}
	}
}
