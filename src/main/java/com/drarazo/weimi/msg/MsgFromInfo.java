/*
 * Describes where a message came from and whether it is being sent: a MsgFromType, a uid, a
 * number, the message text, a serial number and a send flag, plus an extras Bundle for
 * caller-supplied entries. Callers add values through putString, putBoolean and putAll. getExtras
 * then writes the typed fields into that same Bundle under fixed keys and returns it, so the
 * Bundle carries both kinds of data together. Every constructor creates a fresh Bundle, and the
 * type defaults to MsgFromType.NULL.
 */
package com.drarazo.weimi.msg;

import android.os.Bundle;

public class MsgFromInfo {

	private MsgFromType messageFromType = MsgFromType.NULL;
	private String serialNumber = "";
	private String message = "";
	private String uid = "";

	private boolean send = false;
	private String number = "";
	/**
	 * Holds caller entries together with the field copies that getExtras writes; the caller
	 * receives this object itself, not a copy.
	 */
	private Bundle extras;

	public MsgFromInfo() {
		this.extras = new Bundle();
	}

	public MsgFromInfo(MsgFromType messageFromType) {
		this.extras = new Bundle();
		this.messageFromType = messageFromType;
	}

	public MsgFromInfo(MsgFromType messageFromType, String uid) {
		this.extras = new Bundle();
		this.messageFromType = messageFromType;
		this.uid = uid;
	}

	public MsgFromInfo(MsgFromType messageFromType, String uid, String number) {
		this.extras = new Bundle();
		this.messageFromType = messageFromType;
		this.uid = uid;
		this.number = number;
	}

	public static MsgFromInfo creator(MsgFromType messageFromType, String uid, String number) {
		return new MsgFromInfo(messageFromType, uid, number);
	}
	
	/**
	 * Same as creator but with the send flag set to true.
	 */
	public static MsgFromInfo creator4Send(MsgFromType messageFromType, String uid, String number) {
		MsgFromInfo mfi =  new MsgFromInfo(messageFromType, uid,number );
		mfi.setSend( true );
		return mfi;
	}

	public void putString(String key, String value) {
		this.extras.putString(key, value);
	}

	public void putBoolean(String key, Boolean value) {
		this.extras.putBoolean(key, value);
	}

	/**
	 * Merged entries whose keys match the six names written by getExtras are overwritten the next
	 * time getExtras runs.
	 */
	public void putAll(Bundle map) {
		this.extras.putAll(map);
	}

	public MsgFromType getMessageFromType() {
		return this.messageFromType;
	}

	public void setMessageFromType(MsgFromType messageFromType) {
		this.messageFromType = messageFromType;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isSend() {
		return this.send;
	}

	public void setSend(boolean send) {
		this.send = send;
	}

	public String getNumber() {
		return this.number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Each call rewrites the keys serialNumber, message, uid, number, messageInType and send. The
	 * type is stored as its int index, so MATTER becomes 2 and MsgFromType.valueBy(2) gives it
	 * back.
	 */
	public Bundle getExtras() {
		this.extras.putString("serialNumber", serialNumber);
		this.extras.putString("message", this.message);
		this.extras.putString("uid", this.uid);
		this.extras.putString("number", this.number);
		this.extras.putInt("messageInType", this.messageFromType.index);
		this.extras.putBoolean("send", this.send);
		return this.extras;
	}

	/**
	 * Replacing the Bundle discards every entry added earlier through putString, putBoolean or
	 * putAll.
	 */
	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

}
