/*
 * Hosts the about screen. onCreate installs the layout and an action bar titled with the about
 * string, then creates and initializes its logic, and every onResume forwards to that logic.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class V2SettingWeiMi extends WeiMiActivity implements V2SettingWeiMiMaster {
	
	private V2SettingWeiMilogic settingWeiMilogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_setting_weimi);
		settingWeiMilogic=new V2SettingWeiMilogic(this);
		settingWeiMilogic.initUI(savedInstanceState);
	}
	
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.setting_about);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		settingWeiMilogic.onResume();
	}

}
