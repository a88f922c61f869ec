/*
 * For an outgoing-call broadcast, the dialled number is taken and the listener service is started
 * with the WEI_ZI flag, a call-out marker and the number passed through PhoneHolder.getPhone.
 */
package com.drarazo.weimi.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.bu.android.misc.PhoneHolder;

/**
 *  电话状态广播
 * */
public class PhoneCallStateBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Holds the last outgoing number seen by any instance; it is written on each outgoing call and
	 * is otherwise only passed straight on.
	 */
	private static String number = null;

	@Override
	public void onReceive( Context context , Intent intent ) {
		if ( intent.getAction().equals( "android.intent.action.NEW_OUTGOING_CALL" ) ) {
			number = intent.getStringExtra( Intent.EXTRA_PHONE_NUMBER );//取出广播里的电话号码
			startFloatService( context , number );			
		}
	}

	//启动服务WeiMiListenserService，同时把call_out和number传过去
	private void startFloatService( Context context , String number ) {
		// The number is also passed as a parameter, so the service receives the value of this call
		// rather than whatever the static field holds later.
		Intent floatIntent = new Intent();
		floatIntent.setClass( context , WeiMiListenserService.class );
		Bundle bundle = new Bundle();
		bundle.putInt( WeiMiListenserMaster.WeiMiExtras.REQ_FLAG,
				WeiMiListenserMaster.WeiMiRequestFlags.WEI_ZI.ordinal() );
		bundle.putBoolean( WeiMiListenserMaster.WeiMiExtras.CALL_OUT , true );
		// The service receives the number as returned by PhoneHolder.getPhone, not the raw
		// broadcast extra.
		bundle.putString( WeiMiListenserMaster.WeiMiExtras.PHONE_NUMBER,  PhoneHolder.getPhone(number) );
		floatIntent.putExtras( bundle );
		context.startService( floatIntent );
	}

}
