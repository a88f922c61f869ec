/*
 * Receives the message-event broadcasts from MsgFromBroadHolder, decodes the event type and hands
 * it to a MsgFromInListener. register and unRegister tie it to an activity.
 */
package com.drarazo.weimi.msg.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.msg.MsgFromType;

import java.lang.ref.WeakReference;

public class MsgFromReceiver extends BroadcastReceiver{
	
	private  WeiMiActivity mActivity = null;
	
	private MsgFromInListener messageInListener;
	
	public MsgFromReceiver(WeiMiActivity activity,MsgFromInListener messageInListener){
		this.mActivity = new WeakReference<WeiMiActivity>(activity).get();
		this.messageInListener = messageInListener;
		
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		
		Bundle dataBundle = intent.getExtras();
		// Broadcasts without extras or without the type key are dropped silently, so the listener
		// only sees events it can decode.
		if(dataBundle==null||!dataBundle.containsKey("messageInType")){
			return;
		}
		MsgFromType inType = MsgFromType.valueBy(dataBundle.getInt("messageInType"));
		messageInListener.onMsgFrom(inType);

	}
	
	public void register(){
		// Must be balanced by unRegister on the same activity; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		mActivity.registerReceiver(this, new IntentFilter("com.valnotor.weidh.new.message.in.process"));
	}
	
    public void unRegister(){
    	mActivity.unregisterReceiver(this); //小心泄露
    }
    
    

}
