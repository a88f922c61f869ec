/*
 * Full-screen alarm alert activity: it inflates its layout through initWeiMiBar and hands all view
 * and alarm work to an AlarmAlertLogic, forwarding onResume, onPause and onDestroy to it.
 */
package com.calrelor.sptas.alarm;

import android.os.Bundle;
import android.view.KeyEvent;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

/**
 * 闹钟提醒界面
 */
public class AlarmAlert extends WeiMiActivity implements AlarmAlertMaster{
	
	private AlarmAlertLogic eventAlarmAlertLogic;
	private AlarmInfo mAlarmInfo = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {    	
    	initWeiMiBar(savedInstanceState, R.layout.wm_alarm_alert );
		eventAlarmAlertLogic = new AlarmAlertLogic(this);
		eventAlarmAlertLogic.initUI(savedInstanceState);
    }
    
	@Override
	protected void onResume() {
		super.onResume();	
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Re-read on every resume; extras without this key leave mAlarmInfo null, and the
			// screen then stops the alarm and finishes.
			mAlarmInfo = (AlarmInfo) getIntent().getExtras().getSerializable("mAlarmInfo");
		}
 		if (mAlarmInfo != null) {
 			eventAlarmAlertLogic.refresh(mAlarmInfo);
 			eventAlarmAlertLogic.onResume();
		} else {
			eventAlarmAlertLogic.toStop();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		eventAlarmAlertLogic.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		eventAlarmAlertLogic.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home return false without reaching the superclass, so its default handling of
        // those keys is skipped and the alert stays until one of its buttons closes it.
        switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		case KeyEvent.KEYCODE_HOME:
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
