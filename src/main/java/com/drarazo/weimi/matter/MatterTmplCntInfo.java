/*
 * Model holding weather data parsed from JSON; create turns a JSON string into an instance.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.weather.BaiDuWthInfo;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.StringUtils;

public class MatterTmplCntInfo extends ModleInfo {

	private static final long serialVersionUID = 5891822167827303823L;

	/**
	 * Starts as a fresh instance, so a new object has weather data to read before any is set.
	 */
	private BaiDuWthInfo WEATHER = new BaiDuWthInfo();

	public BaiDuWthInfo getWEATHER() {
		return WEATHER;
	}

	public void setWEATHER(BaiDuWthInfo wEATHER) {
		WEATHER = wEATHER;
	}

	public MatterTmplCntInfo() {
		super();

	}

	public static MatterTmplCntInfo create(final String json) {
		// An empty input is parsed as "{}", giving an instance with default fields.
		MatterTmplCntInfo cntInfo = BuGsonHolder.getObj(StringUtils.isEmpty(json)?"{}":json, MatterTmplCntInfo.class);
		return cntInfo;
	}

}
