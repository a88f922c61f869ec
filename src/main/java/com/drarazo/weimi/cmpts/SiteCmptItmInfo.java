/*
 * Model for a saved site's coordinates and address, parsed from a SITE_DATA JSON string.
 */
package com.drarazo.weimi.cmpts;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.BuGsonHolder;

public class SiteCmptItmInfo extends ModleInfo {
	
	private static final long serialVersionUID = 6387187058252576528L;

	/**
	 * Delegates parsing to BuGsonHolder and returns its result unchanged.
	 */
	public static SiteCmptItmInfo getObj(String json) {
		SiteCmptItmInfo obj = BuGsonHolder.getObj(json, SiteCmptItmInfo.class);
		return obj;
	}
	
	/**
	 * SLON : "经度", SLAT : "维度", SADDR : "地点"
	 */
	private String SLON = "";
	/**
	 * Defaults are empty strings, so a key missing from the JSON leaves an empty value instead of
	 * null.
	 */
	private String SLAT = "";
	private String SADDR = "";

	public String getSLON() {
		return SLON;
	}

	public void setSLON(String sLON) {
		SLON = sLON;
	}

	public String getSLAT() {
		return SLAT;
	}

	public void setSLAT(String sLAT) {
		SLAT = sLAT;
	}

	public String getSADDR() {
		return SADDR;
	}

	public void setSADDR(String sADDR) {
		SADDR = sADDR;
	}

}
