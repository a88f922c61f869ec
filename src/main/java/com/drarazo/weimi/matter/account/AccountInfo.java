/*
 * Account state of one matter: the matter id, an active flag, a keeper id and an act id. builder
 * copies only the id and the active flag from a MatterInfo, so the keeper id and act id start as
 * empty strings until set.
 */
package com.drarazo.weimi.matter.account;

import com.drarazo.weimi.matter.MatterInfo;

import org.bu.android.misc.StringUtils;

public class AccountInfo {

	public String matterId ="";
	public int ifAct = 0;
	public String keeperId ="";
	public String actId ="";
	 
	public static AccountInfo builder(MatterInfo matterInfo){
		AccountInfo accountInfo  = new AccountInfo();
		accountInfo.matterId = matterInfo.getId();
		accountInfo.ifAct = matterInfo.getIFACT();
		return accountInfo;
	}
	
	/**
	 * Only 0 counts as closed; any other flag value, such as 1, is treated as open.
	 */
	public boolean isClosed() {
		return ifAct == 0;
	}
	
	/**
	 * A keeper is missing when the id is empty or holds the "-1" marker.
	 */
	public boolean noKeeper() {
		return StringUtils.isEmpty(keeperId) || "-1".equals(keeperId);
	}
	
	public String getMatterId() {
		return matterId;
	}
	public void setMatterId(String matterId) {
		this.matterId = matterId;
	}
	public int getIfAct() {
		return ifAct;
	}
	public void setIfAct(int ifAct) {
		this.ifAct = ifAct;
	}
	public String getKeeperId() {
		// Any value StringUtils.isEmpty accepts comes back as the empty string.
		return StringUtils.isEmpty(keeperId) ? "" : keeperId;
	}
	
	public void setKeeperId(String keeperId) {
		this.keeperId = keeperId;
	}
	public String getActId() {
		return actId;
	}
	public void setActId(String actId) {
		this.actId = actId;
	}
	
	
	
}
