/*
 * Callback MsgFromReceiver invokes with each broadcast's decoded message type.
 */
package com.drarazo.weimi.msg.v2;

import com.drarazo.weimi.msg.MsgFromType;

public interface MsgFromInListener {
	
	public void onMsgFrom(MsgFromType messageInType);

}
