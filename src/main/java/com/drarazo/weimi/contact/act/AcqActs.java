/*
 * Shows the acquaintance activity screen. The Activity sets the window's keyboard mode, inflates
 * its layout through initWeiMiBar, and then gives all screen work to an AcqActsLogic.
 * onActivityResult, onResume and onDestroy are forwarded to that logic object. The action bar's
 * add button opens the activity creation flow.
 */
package com.drarazo.weimi.contact.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 熟人动态
 * 
 */
public class AcqActs extends WeiMiActivity implements AcqActsMaster{

	private AcqActsMaster.AcqActsLogic acqActsLogic;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before the layout is inflated: the window resizes for the keyboard, and the
        // keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initWeiMiBar(savedInstanceState,R.layout.wm_contact_acts);

        // The logic object is created only after the layout exists, because initUI works on the
        // views it provides.
        acqActsLogic = new AcqActsLogic(AcqActs.this);
        acqActsLogic.initUI(savedInstanceState);
    }
    
    @Override
    public void initWeiMiBar(WeiMiActionBar actionBar) {
    	super.initWeiMiBar(actionBar);
        actionBar.setTitle("熟人动态");
        setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public int getResId() {
				return R.drawable.v2_add;
			}
			@Override
			public void callback(Activity mActivity) {
				// The add button opens the creation flow through AcqActCreator with this Activity.
				// Its results come back through onActivityResult.
				new AcqActCreateMaster.AcqActCreator().creator(AcqActs.this);
			}
		});
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKeyDownListener(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null checks cover callbacks that arrive before onCreate has set up the logic object.
        if(acqActsLogic != null) acqActsLogic.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(acqActsLogic != null)  acqActsLogic.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(acqActsLogic != null) acqActsLogic.onDestroy();
    }

}
