/*
 * Navigation, messaging and contact operations that screens call on WeiMiActivity, which
 * implements each one by forwarding its arguments unchanged to its WeiMiActivityLogic. Parameter
 * names here differ from those in the implementing class, so callers must match the argument
 * order, not the names.
 */
package com.drarazo.weimi.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.contact.V2ContactAppMaster;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.msg.v2.Msg_Type;
import com.drarazo.weimi.timeline.TimeLineInfo;

public interface WeiMiActivityListener {
 
	/** **********************************redirect timeLine2 start******************************************** */
	public abstract void redirectToTimeLine4Mutil(String start, boolean hasGoup,boolean isViewer);
	 /** **********************************redirect timeLine2 start end******************************************** */
	/** **********************************redirect photo Start******************************************** */
	public abstract void redirectToPicView(FileInfo fileInfo);

	/**
	 * WeiMiActivity names these two arguments httpUrl and localPath, in this order.
	 */
	public abstract void redirectToPicView4Head(String path, String originalUri);

	
	/** **********************************redirect photo end******************************************** */
	/** ----- tooltTimeLineSend Msg2 start ----- */
	public abstract void sendMsgData(String frid, Object data, Msg_Type msgType);
	
	public abstract void sendMsgData4Text(String frid, Object data,TimeLineInfo timeLineInfo);
	
	public abstract void sendMsgData4Text4Mutil(String frid, Object data,TimeLineInfo timeLineInfo);	
	/** ----- tooltTimeLineSend Msg2 end ----- */
	/** ----- tooltTimeLineSend Matter2  ----- */
	
	public abstract void redirectSendMatter4Mutil(String groupid, String matterContent,boolean openFlag);
	public abstract void redirectSendMatter(String uid, String matterContent,boolean openFlag);
	public abstract void redirectSendMatter(PersonInfo personInfo, String matterContent);
	
	/**
	 * WeiMiActivity forwards these seven values in this order, naming them position, timeline id,
	 * object id, json, uid, name and isSend.
	 */
	public abstract void toWatchMatter(int totalNum, String matterId,String ssmid,String fileObjId, String title, String nowPlayHiddenMid,boolean flag);


	public void erroMsg(String... messages);
	
	public void addNewContact(String... number);
	
	public void toContact4FixedPhone(ContactInfo contactInfo);

	public void toContact4Recommend(ContactInfo contactInfo);
	
	/**
	 * bundles is varargs, so callers may pass none; it is forwarded as an array.
	 */
	public void redirectContactDetail(ContactInfo contactInfo,V2ContactAppMaster.CdRedirect  cdRedirect,Bundle ...bundles);
	
	public void redirectToDail(String address);
	
	/**
	 * There are two overloads: one takes a Message and returns the logic object's boolean, and the
	 * other takes a finish flag and a Handler; WeiMiActivity forwards both as is.
	 */
	public boolean netWorkError(Message msg);
	
	public void netWorkError(boolean finish,Handler handler);

	public void redirectToTimeLine(FriendsInfo friendsInfo, PersonManager.IPerson.DataType type);
	
}
