/*
 * One bill line from the bill-detail response, with upper-case public fields that Gson fills by
 * name. ACTTYPE tells the source of a spending entry: 2 for the public account, 1 for a personal
 * advance. total and totalMoney are set only on the client and mark a summary row; the
 * two-argument constructor builds such rows, and the drop group row shows an add button for them
 * instead of entry details.
 */
package com.drarazo.weimi.matter.account;

import org.bu.android.app.ModleInfo;

public class BillInfo extends ModleInfo {
	private static final long serialVersionUID = 4284051685394688715L;
	
	public String ACCOUNTID = "";
	public String BILLID = "";
	public String INUID = "";
	public double INFEE = 0;
	public String OUTID = "";
	public String OUTDESP = "";
	public double OUTFEE = 0;
	public int OUTTYP = 0;
	public String UID = "";
	public String TIME = "";
	
	public int ACTTYPE = 0;
	
	/**
	 * Only an exact 2 matches; the default 0 and any other value are neither a matter drop nor a
	 * person drop.
	 */
	public boolean isMatterDrop() {
		return ACTTYPE == 2;
	}
	
	public boolean isPersonDrop() {
		return ACTTYPE == 1;
	}
	
	// /////////////////////额外参数///////////////////////////////
	public boolean total = false;
	/**
	 * Amount carried by a summary row; ordinary rows leave it at 0.
	 */
	public double totalMoney = 0;

		
	/**
	 * Starts as an empty BillExt, so the extension is present even on rows built locally.
	 */
	public BillExt EXTD = new BillExt();

	public BillInfo() {
		super();
	}
	/**
	 * Used for synthetic rows, for example new BillInfo(true, 0) to produce a summary entry that
	 * has no bill data.
	 */
	public BillInfo(boolean total,double totalMoney) {
		super();
		this.total = total;
		this.totalMoney = totalMoney;
	}
	public int getACTTYPE() {
		return ACTTYPE;
	}
	public void setACTTYPE(int iFMATACCT) {
		ACTTYPE = iFMATACCT;
	}
	public String getACCOUNTID() {
		return ACCOUNTID;
	}
	public void setACCOUNTID(String aCCOUNTID) {
		ACCOUNTID = aCCOUNTID;
	}
	public String getBILLID() {
		return BILLID;
	}
	public void setBILLID(String bILLID) {
		BILLID = bILLID;
	}
	public String getINUID() {
		return INUID;
	}
	public void setINUID(String iNUID) {
		INUID = iNUID;
	}
	public double getINFEE() {
		return INFEE;
	}
	public void setINFEE(double iNFEE) {
		INFEE = iNFEE;
	}
	public String getOUTID() {
		return OUTID;
	}
	public void setOUTID(String oUTID) {
		OUTID = oUTID;
	}
	public String getOUTDESP() {
		return OUTDESP;
	}
	public void setOUTDESP(String oUTDESP) {
		OUTDESP = oUTDESP;
	}
	public double getOUTFEE() {
		return OUTFEE;
	}
	public void setOUTFEE(double oUTFEE) {
		OUTFEE = oUTFEE;
	}
	public int getOUTTYP() {
		return OUTTYP;
	}
	public void setOUTTYP(int oUTTYP) {
		OUTTYP = oUTTYP;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getTIME() {
		return TIME;
	}
	public void setTIME(String tIME) {
		TIME = tIME;
	}
	public boolean isTotal() {
		return total;
	}
	public void setTotal(boolean total) {
		this.total = total;
	}
	public double getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public BillExt getEXTD() {
		return EXTD;
	}
	public void setEXTD(BillExt eXTD) {
		EXTD = eXTD;
	}
	
}
