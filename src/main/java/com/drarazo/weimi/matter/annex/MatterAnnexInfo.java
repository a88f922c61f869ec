/*
 * Builds the JSON for a matter's annexes: an object whose "ANNEX" key holds one entry per file,
 * each produced by that file's getJson(false).
 */
package com.drarazo.weimi.matter.annex;

import com.drarazo.weimi.file.WeiMiFileInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatterAnnexInfo {

	
	public final   static String ANNEX_KEY   =  "ANNEX"  ;

	public static JSONArray builderAnnex(List<WeiMiFileInfo> fileinfos) {

		JSONArray jsonArray = new JSONArray();
		// On an exception the entries added so far are returned, so a null list gives an empty
		// array.
		try {
			for (WeiMiFileInfo info : fileinfos) {
				jsonArray.put(info.getJson(false));
			}
			return jsonArray;
		} catch (Exception e) {

		}

		return jsonArray;

	}

	public static JSONObject getJson(List<WeiMiFileInfo> fileinfos) {
		JSONObject json = new JSONObject();
		try {
			json.put(ANNEX_KEY, builderAnnex(fileinfos));
		} catch (Exception e) {

		}
		return json;
	}
}
