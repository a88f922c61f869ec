/*
 * Holds one day of an itinerary: an identifier (DID) and the list of rows for that day. getObjs
 * uses Gson to turn a JSON array string into a list of these days, each with its nested rows.
 */
package com.drarazo.weimi.cmpts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.ModleInfo;

/**
 * 行程规划行数据Info
 */
public class StrokeCmptItmInfo extends ModleInfo {

	private static final long serialVersionUID = -6934020261426441746L;

	private String DID = "";

	/**
	 * Starts as an empty list. The adapter loops over getROWS without checking for null.
	 */
	private List<StrokeCmptItmRowInfo> ROWS = new ArrayList<StrokeCmptItmRowInfo>();

	public static List<StrokeCmptItmInfo> getObjs(String json) {
		List<StrokeCmptItmInfo> itmInfos = new ArrayList<StrokeCmptItmInfo>();
		// The anonymous TypeToken subclass keeps the generic element type at runtime. Without it,
		// erasure would stop Gson from building StrokeCmptItmInfo elements.
		Type type = new TypeToken<List<StrokeCmptItmInfo>>() {
		}.getType();
		Gson gson = new Gson();
		List<StrokeCmptItmInfo> rst = gson.fromJson(json, type);

		return rst;
	}

	public String getDID() {
		return DID;
	}

	public void setDID(String dID) {
		DID = dID;
	}

	public List<StrokeCmptItmRowInfo> getROWS() {
		return ROWS;
	}

	public void setROWS(List<StrokeCmptItmRowInfo> rOWS) {
		ROWS = rOWS;
	}

}
