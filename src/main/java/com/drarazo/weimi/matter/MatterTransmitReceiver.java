/*
 * Takes the matter-transmit broadcast, reads the matter, upload flag and timestamp from its
 * extras, and hands them to broadcastMatter with canSave false.
 */
package com.drarazo.weimi.matter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MatterTransmitReceiver extends BroadcastReceiver implements
		MatterTransmitBroadcastMaster {

	public final static String TAG = MatterTransmitReceiver.class.getName();
	
	public static final String MATTER_TRANSMIT_ACTION = "com.drarazo.weimi.Matter.Transmit_SAVEORUPDATE_ACTION";
	public static final String MATTER_OBJ = "matterInfo";
	public static final String IS_UPLOADED = "is_upload";
	public static final String TIME_STAMP = "time_stamp";

	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents with any other action, and intents without extras, are dropped without effect.
		if (intent == null || !MATTER_TRANSMIT_ACTION.equals(intent.getAction())) {
			return;
		}
		final Bundle bb = intent.getExtras();
		if( bb == null ) return;
		final MatterInfo matterInfo = (MatterInfo) bb.getSerializable(MATTER_OBJ);
		// A missing IS_UPLOADED extra counts as 0, meaning not uploaded.
		final int uploaded = bb.getInt(IS_UPLOADED, 0); 
		final String timeStmp = intent.getExtras().getString(TIME_STAMP);
		new MatterTransmitBroadcastLogic().broadcastMatter(uploaded,false, timeStmp, matterInfo);
	}
}
