/*
 * Screen for inviting someone by SMS. It builds the layout and InviteUseAppLogic, binds the action
 * bar's option button to sending the invitation, and forwards activity results to the logic so
 * that a picked contact fills the number field.
 */
package com.drarazo.weimi.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class InviteUseApp extends WeiMiActivity implements InviteUseAppMaster {
	private InviteUseAppLogic inviteUseAppLogic;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		initWeiMiBar(savedInstanceState, R.layout.ptas_commend);
		inviteUseAppLogic = new InviteUseAppLogic(this);
		inviteUseAppLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(R.string.setting_commend);
		setActionBarHomeAction(actionBar);
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			
			@Override
			public void callback(Activity mActivity) {
				// The field is read when the option is tapped, after onCreate has assigned it.
				inviteUseAppLogic.sendSMS();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		inviteUseAppLogic.onActivityResult(requestCode, resultCode, data);
	}
}
