/*
 * Holds one row of an itinerary day, with every value stored as a string. Gson fills these objects
 * as elements of StrokeCmptItmInfo's ROWS list, matching JSON keys to the field names exactly.
 * Renaming a field therefore stops that key from being read.
 */
package com.drarazo.weimi.cmpts;

import org.bu.android.app.ModleInfo;

/**
 * 行程规划行数据Info
 */
public class StrokeCmptItmRowInfo extends ModleInfo {

	private static final long serialVersionUID = -6934020261426441746L;

	private String RID="";
	/**
	 * RLNG and RTP start as "0". The other fields start as empty strings.
	 */
	private String RLNG="0";
	private String RADDR="";
	private String RTM="";
	private String RLAT="";
	private String RTP="0";
	/**
	 * The adapter uses RCITY as the key that removes duplicate cities, so two rows with the same
	 * value are counted as one place in the address line.
	 */
	private String RCITY="";
	
	
	public String getRID() {
		return RID;
	}
	public void setRID(String rID) {
		RID = rID;
	}
	public String getRLNG() {
		return RLNG;
	}
	public void setRLNG(String rLNG) {
		RLNG = rLNG;
	}
	public String getRADDR() {
		return RADDR;
	}
	public void setRADDR(String rADDR) {
		RADDR = rADDR;
	}
	public String getRTM() {
		return RTM;
	}
	public void setRTM(String rTM) {
		RTM = rTM;
	}
	public String getRLAT() {
		return RLAT;
	}
	public void setRLAT(String rLAT) {
		RLAT = rLAT;
	}
	public String getRTP() {
		return RTP;
	}
	public void setRTP(String rTP) {
		RTP = rTP;
	}
	public String getRCITY() {
		return RCITY;
	}
	public void setRCITY(String rCITY) {
		RCITY = rCITY;
	}
	
}
