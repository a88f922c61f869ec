/*
 * Holds the extra details attached to a matter (publish time, latitude and longitude as strings, a
 * site note with its on/off switch, and a schedule reminder) and moves them to and from JSON under
 * the Keys names. The JSON-building methods merge caller content with these fields, while creator
 * reads a JSON string back into a fresh instance and restores only the location and site fields.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.matter.schedule.ScheduleRemindInfo;

import java.util.Iterator;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtrasInfo {

	public interface Keys {
		public static final String PTIME = "PTIME";
		public static final String BLAT = "BLAT";
		public static final String BLNG = "BLNG";
		public static final String SITE = "SITE";
		public static final String SITE_SWT = "SITE_SWT";
		public static final String SCHED = "SCHED";
	}
	
	public interface Values {
		public static final  int SITE_SWT_OPEN = 1 ;
		public static final int SITE_SWT_CLOSED = 0;
	}
	
	/**
	 * Defaults to the moment this object is built, formatted by Timer's shared formatter.
	 */
	private String PTIME = Timer.getSDFyyyyMMddHHmmss().format(System.currentTimeMillis());				// 创建(发布)时间
	private String BLAT = "0";	// 纬度
	private String BLNG = "0";	// 经度
	private String SITE = "";		// 批注位置
	private int SITE_SWT = 0;		// 位置开关(0 关 1开)
	private ScheduleRemindInfo scheInfo = new ScheduleRemindInfo();
	
// ===================================================================================	
	
	public JSONObject getJson(JSONObject cmptCntJson){
		JSONObject json = new JSONObject();
		try {
			// A JSONException while copying stops the copy at that key, yet the fields below are
			// still written.
			try{
				Iterator<String> iter = cmptCntJson.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					json.put(key,cmptCntJson.get(key));
				}
			}catch(JSONException e){}
			// Written after the copy, so these values replace same-named input keys: input
			// {"SITE":"x","A":1} keeps A, but SITE becomes this object's value.
			json.put(Keys.PTIME, PTIME);
			json.put(Keys.BLAT, BLAT);
			json.put(Keys.BLNG, BLNG);
			json.put(Keys.SITE, SITE);
			json.put(Keys.SITE_SWT, SITE_SWT);
			// SCHED appears only while the reminder's alert time is not closed; any exception from
			// here on is swallowed and the partly filled object is returned.
			if(!scheInfo.getAlertTimeDefine().isClosed()){			
				json.put(Keys.SCHED, scheInfo.getJson());
			}
		} catch (Exception e) {}		
		return json;
	}
	
	public JSONObject getJson(String cmptCnt){
		// Empty or unparsable input is treated as an empty object, so the result then holds only
		// this object's fields.
		if(StringUtils.isEmpty(cmptCnt)){
			cmptCnt = "{}";	
		}

		JSONObject json = new JSONObject();
		JSONObject cmptCntJson;
		try {
			cmptCntJson = new JSONObject(cmptCnt);
		} catch (JSONException e) {
			cmptCntJson = new JSONObject();
		}
		json = getJson(cmptCntJson);
		return json;
	}
	
	/**
	 * PTIME and the schedule are never read here and keep their defaults; absent or null keys, or
	 * any parse failure, also leave the matching defaults in place.
	 */
	public static  ExtrasInfo creator(String jsonStr) {
		ExtrasInfo extInfo  = new ExtrasInfo();
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json != null) {
				if (json.has(Keys.BLAT) && !json.isNull(Keys.BLAT)) {
					extInfo.setBLAT(json.getString(Keys.BLAT));
				}
				if (json.has(Keys.BLNG) && !json.isNull(Keys.BLNG)) {
					extInfo.setBLNG(json.getString(Keys.BLNG));
				}
				if (json.has(Keys.SITE) && !json.isNull(Keys.SITE)) {
					extInfo.setSITE(json.getString(Keys.SITE));
				}
				if (json.has(Keys.SITE_SWT) && !json.isNull(Keys.SITE_SWT)) {
					extInfo.setSITE_SWT(json.getInt(Keys.SITE_SWT));
				}
			}
		} catch (Exception e) {}
		
		return extInfo;
	}
	
// ===================================================================================	
	
	public String getBLAT() {
		return BLAT;
	}

	public void setBLAT(String bLAT) {
		BLAT = bLAT;
	}

	public String getBLNG() {
		return BLNG;
	}

	public void setBLNG(String bLNG) {
		BLNG = bLNG;
	}

	public String getSITE() {
		return SITE;
	}

	public void setSITE(String sITE) {
		SITE = sITE;
	}

	public int getSITE_SWT() {
		return SITE_SWT;
	}

	public void setSITE_SWT(int sITE_SWT) {
		SITE_SWT = sITE_SWT;
	}
	public String getPTIME() {
		return PTIME;
	}
	public void setPTIME(String pTIME) {
		PTIME = pTIME;
	}

	public ScheduleRemindInfo getScheInfo() {
		return scheInfo;
	}

	public void setScheInfo(ScheduleRemindInfo scheInfo) {
		this.scheInfo = scheInfo;
	}

}
