/*
 * Activity for picking a contact, with a fixed action-bar title and a cancel icon as its option
 * action. When started without extras it finishes at once. Otherwise it inflates the
 * contact-selection layout, passes the extras to V2SelectContactsAloneLogic and forwards activity
 * results, resume and destroy to it.
 */
package com.drarazo.weimi.api.open;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class WeiMiAPIOpen extends WeiMiActivity implements WeiMiAPIOpenMaster{   
	 
	 private V2SelectContactsAloneLogic selectContactsLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		
		if(getIntent()==null || getIntent().getExtras()==null){
			// super.onCreate runs before finish on this early exit and leaves selectContactsLogic
			// null, so each forwarding method checks for null.
			super.onCreate(savedInstanceState);
			finish();
			return ;
		}
		
		initWeiMiBar(savedInstanceState ,R.layout.wm_select_contacts);
		
		selectContactsLogic = new V2SelectContactsAloneLogic(this) ;
		selectContactsLogic.initUI(savedInstanceState ,getIntent().getExtras());
		
	} 
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
			
		 actionBar.setTitle("选择熟人");  
		 setOptionAction(actionBar ,new WeiMiActivityHolder.OnOptionListener() {  
			@Override
			public int getResId() { 
				return R.drawable.v2_cancel;
			} 
		});
	}
	 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		if(selectContactsLogic!=null){
			selectContactsLogic.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(selectContactsLogic!=null){
			selectContactsLogic.onResume();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(selectContactsLogic!=null){
			selectContactsLogic.onDestroy();
		}
	}
}
