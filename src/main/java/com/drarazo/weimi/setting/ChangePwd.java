/*
 * Hosts the password-change screen. ChangePwdlogic binds the three fields and registers for the
 * result broadcast in initUI, and the action bar's option button calls its submit. onDestroy
 * passes teardown on to the logic so that receiver is unregistered.
 */
package com.drarazo.weimi.setting;

import android.app.Activity;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class ChangePwd extends WeiMiActivity implements ChangePwdMaster{
	
	private ChangePwdlogic changePwdlogic;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	initWeiMiBar(savedInstanceState, R.layout.ptas_setting_user_item_accout_change_pwd);
    	changePwdlogic = new ChangePwdlogic(this);
    	// Must run after the layout is set, because initUI looks up the fields by id.
    	changePwdlogic.initUI(savedInstanceState);
    }

    @Override
    public void initWeiMiBar(WeiMiActionBar actionBar) {
    	super.initWeiMiBar(actionBar);
    	actionBar.setTitle(R.string.setting_change_pwd);
    	setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
    		@Override
    		public void callback(Activity mActivity) {
    			changePwdlogic.submit();
    		}
    	});
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	changePwdlogic.onDestroy();
    }
}
