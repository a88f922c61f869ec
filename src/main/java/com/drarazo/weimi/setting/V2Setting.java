/*
 * Settings screen activity: it inflates the settings layout with a titled action bar and reads
 * from the launching intent whether the user is temporary. All other work goes to a
 * V2SettingLogic, which also receives this activity's resume and destroy.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class V2Setting extends WeiMiActivity  implements V2SettingMaster {
		
	private V2SettingLogic settingLogic;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_setting);
		// Stays false when there is no intent, no extras or no "isTmpUser" key.
		boolean isTmpUser = false;
		if(getIntent()!=null){
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null && bundle.containsKey("isTmpUser")){
				isTmpUser = bundle.getBoolean("isTmpUser");
			}
		}
		settingLogic = new V2SettingLogic(this,isTmpUser);
		settingLogic.initUI(savedInstanceState);
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.setting_setting);
	}
	
	@Override
	protected void onResume() {
	   super.onResume();
	   if(settingLogic!=null)settingLogic.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(settingLogic!=null)settingLogic.onDestroy();
	}
	
	
}
