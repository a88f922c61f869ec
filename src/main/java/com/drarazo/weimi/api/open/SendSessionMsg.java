/*
 * Activity for the confirm-and-send screen of a shared web page. It hands all UI and sending to
 * SendSessionMsgLogic and finishes at once when started without extras.
 */
package com.drarazo.weimi.api.open;

import android.os.Bundle;
import android.view.KeyEvent;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

public class SendSessionMsg extends WeiMiActivity implements SendSessionMsgMaster{
	private SendSessionMsgMaster.SendSessionMsgLogic sendSessionMsgLogic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(getIntent()==null || getIntent().getExtras()==null){
			super.onCreate(savedInstanceState);
			finish();
			return ;
		}
		initWeiMiBar( savedInstanceState,R.layout.wm_send_session_msg);
		sendSessionMsgLogic = new SendSessionMsgMaster.SendSessionMsgLogic(this);
		sendSessionMsgLogic.initUI(savedInstanceState, getIntent().getExtras());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate exited early for missing extras.
		if(sendSessionMsgLogic!=null){
			sendSessionMsgLogic.onDestroy();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so this class does no key handling of its
		// own.
		return false;
	}

	 
}
