/*
 * Serializable value carrying a description, a ';'-terminated list of photo file names, a fee and
 * location extras, built by setResultData.
 */
package com.drarazo.weimi.matter.account;

import com.google.gson.annotations.Expose;
import com.drarazo.weimi.matter.ExtrasInfo;

import java.io.Serializable;

import org.bu.android.app.ModleInfo;

public class V2AbsInfo extends ModleInfo implements Serializable{
	private static final long serialVersionUID = 6634203240505291761L;
	protected String desc = "";
	protected String mime = "";
	@Expose
	protected double FEE = 0.00d;
	/**
	 * Defaults keep the fields non-null after the no-argument constructor.
	 */
	protected ExtrasInfo extInfo = new ExtrasInfo();

	public V2AbsInfo() {}

	public V2AbsInfo(String desc,String mime,double fEE,ExtrasInfo extInfo) {
		this.desc = desc;
		this.mime = mime;
		FEE = fEE;
		this.extInfo = extInfo;
	}


	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public ExtrasInfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ExtrasInfo extInfo) {
		this.extInfo = extInfo;
	}

	public double getFEE() {
		return FEE;
	}

	public void setFEE(double fEE) {
		FEE = fEE;
	}

}
