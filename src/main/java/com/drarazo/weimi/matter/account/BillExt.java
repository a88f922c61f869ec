/*
 * Serializable set of seven extra string attributes attached to a bill through BillInfo.EXTD. Each
 * field starts as the empty string and has a plain getter and setter, so reads return empty text
 * rather than null unless a setter is given null.
 */
package com.drarazo.weimi.matter.account;

import org.bu.android.app.ModleInfo;

public class BillExt extends ModleInfo {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 6074003610659137111L;

	private String SITE = "";
	private String BLNG = "";
	private String PTIME = "";
	private String MIME = "";
	private String SITE_SWT = "";
	private String BLAT = "";
	private String DESC = "";
	
	public String getSITE() {
		return SITE;
	}
	public void setSITE(String sITE) {
		SITE = sITE;
	}
	public String getBLNG() {
		return BLNG;
	}
	public void setBLNG(String bLNG) {
		BLNG = bLNG;
	}
	public String getPTIME() {
		return PTIME;
	}
	public void setPTIME(String pTIME) {
		PTIME = pTIME;
	}
	public String getMIME() {
		return MIME;
	}
	public void setMIME(String mIME) {
		MIME = mIME;
	}
	public String getSITE_SWT() {
		return SITE_SWT;
	}
	public void setSITE_SWT(String sITE_SWT) {
		SITE_SWT = sITE_SWT;
	}
	public String getBLAT() {
		return BLAT;
	}
	public void setBLAT(String bLAT) {
		BLAT = bLAT;
	}
	public String getDESC() {
		return DESC;
	}
	public void setDESC(String dESC) {
		DESC = dESC;
	}
}
