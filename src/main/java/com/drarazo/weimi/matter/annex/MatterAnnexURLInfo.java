/*
 * Wraps a single annex URL that is parsed from JSON or set directly.
 */
package com.drarazo.weimi.matter.annex;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.BuGsonHolder;

public class MatterAnnexURLInfo extends ModleInfo {

	private static final long serialVersionUID = 8956910348738835163L;

	private String URL = "";

	public MatterAnnexURLInfo(String uRL) {
		super();
		URL = uRL;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	/**
	 * Never returns null: when getObj yields null, an instance with an empty URL is returned in
	 * its place.
	 */
	public static MatterAnnexURLInfo builder(String json) {
		MatterAnnexURLInfo annexURLInfo =BuGsonHolder
				.getObj(json, MatterAnnexURLInfo.class);
		if(annexURLInfo == null){
			annexURLInfo = new MatterAnnexURLInfo("");
		}
		
		return annexURLInfo;
	}
}
