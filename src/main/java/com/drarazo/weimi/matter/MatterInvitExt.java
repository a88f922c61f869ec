/*
 * Holds one invitee's extension data for a matter, which here is only the MATBG value, keyed by
 * matter id MATID and user id CUID. getJson and the creator methods convert it to and from JSON,
 * and getCacheInfo wraps that JSON as a MATTER_INVIT_EXT cache entry.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;

import org.json.JSONException;
import org.json.JSONObject;

public class MatterInvitExt {

	private String MATID;
	private String CUID;

	private String MATBG;
	
	public MatterInvitExt() {
		super();
	}

	public CacheInfo getCacheInfo() {
		CacheInfo info = new CacheInfo(MATID, CacheType.MATTER_INVIT_EXT,CUID);
		info.setBody(getJson().toString());
		return info;
	}
	
	public MatterInvitExt(String mATID, String cUID) {
		super();
		MATID = mATID;
		CUID = cUID;
	}

	/**
	 * Only MATBG is written; org.json drops the key when the value is null, so an empty extension
	 * serialises as {}.
	 */
	public static JSONObject getJson(MatterInvitExt cstmbg) {
		JSONObject json = new JSONObject();
		try {
			json.put("MATBG", cstmbg.MATBG);
		} catch (JSONException e) {
		}

		return json;
	}

	public JSONObject getJson() {
		return getJson(this);
	}

	/**
	 * Text that can't be parsed falls back to an empty object, so the result has the given ids and
	 * a null MATBG instead of throwing.
	 */
	public static MatterInvitExt creator(String jstr, String MATID, String CUID) {
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(jstr);
		} catch (JSONException e1) {
			// 解析失败时使用空对象
		}

		return creator(json, MATID, CUID);
	}

	/**
	 * MATBG is read only when the key exists; otherwise it stays null.
	 */
	public static MatterInvitExt creator(JSONObject json, String MATID, String CUID) {
		MatterInvitExt cstmbg = new MatterInvitExt(MATID, CUID);
		try {

			if (json.has("MATBG")) {
				cstmbg.setMATBG(json.getString("MATBG"));
			}

		} catch (JSONException e) {
		}

		return cstmbg;
	}

	public String getMATID() {
		return MATID;
	}

	public void setMATID(String mATID) {
		MATID = mATID;
	}

	public String getMATBG() {
		return MATBG;
	}

	public void setMATBG(String mATBG) {
		MATBG = mATBG;
	}

	public String getCUID() {
		return CUID;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
	}
}
