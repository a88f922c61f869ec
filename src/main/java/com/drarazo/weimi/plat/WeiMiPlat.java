/*
 * Main platform activity. onCreate sets up the bar with the v2_weimi_main layout, then creates
 * WeiMiPlatLogic and runs its initUI. Lifecycle callbacks, activity results, period ticks and
 * openDesktop are then forwarded to that logic. Each forward is skipped while mainLogic is still
 * null.
 */
package com.drarazo.weimi.plat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

public class WeiMiPlat extends WeiMiActivity implements WeiMiPlatMaster {

	private  WeiMiPlatLogic mainLogic  ;	
	    @Override 
		protected void onCreate(final Bundle savedInstanceState) {
			// Runs before the logic is created, so the layout already exists when the logic binds
			// to it.
			initWeiMiBar(savedInstanceState, R.layout.v2_weimi_main, true);
		    
		    mainLogic = new WeiMiPlatLogic(WeiMiPlat.this);
		    mainLogic.initUI(savedInstanceState);
		
		}

		
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Key handling is left to onKeyDownListener from the base activity.
			return onKeyDownListener(keyCode, event);
		}
		
		@Override
		protected void onHandlerPeriod() {
			if(mainLogic != null) mainLogic.onHandlerPeriod();	
		}

		public void openDesktop() {
			if(mainLogic != null) mainLogic.openDesktop();	
		}


   @Override
 	protected void onPause() {
 		super.onPause();
 		// The base class handles the event before the logic does, here and in the other lifecycle
 		// callbacks.
 		if(mainLogic != null)  mainLogic.onPause();	
 	}

 	@Override
 	protected void onResume() {
 		super.onResume();
 		if(mainLogic != null) mainLogic.onResume();		
 	}

 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		if(mainLogic != null) mainLogic.onDestroy();
 	}

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mainLogic != null)  mainLogic.onActivityResult(requestCode, resultCode, data);
	}

}
