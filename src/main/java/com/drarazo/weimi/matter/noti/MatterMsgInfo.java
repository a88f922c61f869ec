/*
 * Holder pairing a UID and MATID with a MatterNotiInfo payload; the constructor sets all three
 * fields, and plain getters and setters read and replace them.
 */
package com.drarazo.weimi.matter.noti;

import org.bu.android.app.ModleInfo;

public class MatterMsgInfo extends ModleInfo {
	private static final long serialVersionUID = 3770445080919128903L;

	private String UID = "";
	private String MATID = "";
	/**
	 * The default instance is always overwritten by the constructor, so MSG is null only if null
	 * is passed in or set later.
	 */
	private MatterNotiInfo MSG = new MatterNotiInfo();

	public MatterMsgInfo(String uID, String mATID, MatterNotiInfo mSG) {
		super();
		UID = uID;
		MATID = mATID;
		MSG = mSG;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getMATID() {
		return MATID;
	}

	public void setMATID(String mATID) {
		MATID = mATID;
	}

	public MatterNotiInfo getMSG() {
		return MSG;
	}

	public void setMSG(MatterNotiInfo mSG) {
		MSG = mSG;
	}

}
