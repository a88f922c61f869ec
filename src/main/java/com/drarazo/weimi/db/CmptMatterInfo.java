/*
 * Value object that pairs a matter id with its content type, both held as text. It can be built
 * empty, from a MatterInfo, or from two strings, and ModleInfo with serialVersionUID lets it be
 * serialized.
 */
package com.drarazo.weimi.db;

import com.drarazo.weimi.matter.MatterInfo;

import org.bu.android.app.ModleInfo;

public class CmptMatterInfo extends ModleInfo {

	private static final long serialVersionUID = -2153561317479548144L;

	public  CmptMatterInfo() {
		this.MATID = "";
		this.MATCTTYPE = "";
	}
	
	public CmptMatterInfo(MatterInfo matterInfo) {
		this.MATID = matterInfo.getId();
		// Appending an empty string turns whatever getMATCTTYPE returns into a String.
		this.MATCTTYPE = matterInfo.getMATCTTYPE() + "";
	}
	
	  public CmptMatterInfo(String MATID,String MATCTTYPE) {
		  this.MATID = MATID;
		  this.MATCTTYPE = MATCTTYPE;
	  }
	
	private String MATID = "";
	public String getMATID() {
		return MATID;
	}
	public void setMATID(String MATID) {
		this.MATID = MATID;
	}
	
	private String MATCTTYPE = "";
	public String getMATCTTYPE() {
		return MATCTTYPE;
	}
	public void setMATCTTYPE(String MATCTTYPE) {
		this.MATCTTYPE = MATCTTYPE;
	}
}
