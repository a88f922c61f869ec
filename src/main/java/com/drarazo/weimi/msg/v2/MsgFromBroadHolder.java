/*
 * Reports a message event by sending an in-app broadcast whose extras carry the event type and
 * details, and MsgFromReceiver listens for the same action and key. Every overload builds or
 * extends a MsgFromInfo and ends in broadMsgFrom(MsgFromInfo), which does the sending.
 */
package com.drarazo.weimi.msg.v2;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.msg.MsgFromInfo;
import com.drarazo.weimi.msg.MsgFromType;

public class MsgFromBroadHolder {
	
	public static void broadMsgFrom(MsgFromType messageInType, String phone ,boolean send,boolean addFriendsOption) {
		broadMsgFrom(messageInType, phone, send,addFriendsOption,"");
	}


	public static void broadMsgFrom(MsgFromType messageInType, String phone ,boolean send,boolean addFriendsOption,String serialNumber) {
		Bundle extras = new Bundle();
		extras.putString("number", phone);
		// Stores the enum's index, not the enum itself. MsgFromReceiver turns it back with
		// MsgFromType.valueBy, so both sides must use the key "messageInType".
		extras.putInt("messageInType",messageInType.index);
		extras.putBoolean("send", send);
		extras.putBoolean("addFriendsOption", addFriendsOption); //添加好友
		MsgFromInfo msgFromInfo = new MsgFromInfo(messageInType);
		msgFromInfo.setMessage("");
		msgFromInfo.setNumber(phone);
		msgFromInfo.setSend(send);
		msgFromInfo.setSerialNumber(serialNumber);
		msgFromInfo.setExtras(extras);
		broadMsgFrom(msgFromInfo);
		
	}
	
	public static void broadMsgFrom4AddFriend(MsgFromInfo msgFromInfo,boolean addFriendsOption) {
		Bundle extras = new Bundle();
		extras.putBoolean("addFriendsOption", addFriendsOption); //添加好友
		// Only the flag is added here; the rest of the broadcast comes from the extras msgFromInfo
		// already holds.
		msgFromInfo.putAll(extras);
		broadMsgFrom(msgFromInfo);
    }


	
	public static void broadMsgFrom(final MsgFromInfo msgFromInfo) {
        // This action must match the IntentFilter in MsgFromReceiver.register, or no receiver gets
        // the event; only getExtras() is sent, not the info object.
        Intent intent = new Intent("com.valnotor.weidh.new.message.in.process");  
        intent.putExtras(msgFromInfo.getExtras());
		// The broadcast is delivered only to receivers inside this application's package.
		intent.setPackage(WeiMiApplication.getApplication().getPackageName());
		WeiMiApplication.getApplication().sendBroadcast(intent);
    }
	
	

}
