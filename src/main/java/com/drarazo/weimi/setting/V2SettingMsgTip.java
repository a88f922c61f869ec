/*
 * Hosts the message-notification settings screen. onCreate sets the layout and action bar through
 * initWeiMiBar, then builds and initializes the toggle logic. onResume has the logic reload the
 * saved toggle values each time.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class V2SettingMsgTip extends WeiMiActivity  implements V2SettingMsgTipMaster{
	
	private V2SettingMsgTiplogic msgTiplogic;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_setting_msg_tip);
		msgTiplogic=new V2SettingMsgTiplogic(this);
		msgTiplogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.setting_message_lablel);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		msgTiplogic.onResume();
	}

}
