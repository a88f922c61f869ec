/*
 * Holds one contact's invite state for a matter (matter id plus received and deleted flags) and
 * builds it from a JSON object through creator; any key that is absent leaves its default of an
 * empty MATID or a flag value of 1.
 */
package com.drarazo.weimi.matter;

import org.json.JSONException;
import org.json.JSONObject;

public class MatterInviteState {
	private String MATID = "";
	private int if_REC = 1;// 联系人是否已接收（1：已接收，2：拒绝)
	private int if_DEL = 1;// 联系人是否已删除 （1：未删除，2：已删除）

	public int getIf_REC() {
		return if_REC;
	}

	public void setIf_REC(int if_REC) {
		this.if_REC = if_REC;
	}

	public int getIf_DEL() {
		return if_DEL;
	}

	public void setIf_DEL(int if_DEL) {
		this.if_DEL = if_DEL;
	}

	public String getMATID() {
		return MATID;
	}

	public void setMATID(String mATID) {
		MATID = mATID;
	}

	/**
	 * Keys are read in the order MATID, IF_DEL, IF_REC; if one throws JSONException, it and the
	 * keys after it keep their defaults, and the partly filled object is still returned rather
	 * than null.
	 */
	public static MatterInviteState creator(JSONObject json) {
		MatterInviteState sendInfo = new MatterInviteState();
		try {
			if (json.has("MATID")) {
				sendInfo.setMATID(json.getString("MATID"));
			}
			if (json.has("IF_DEL")) {
				sendInfo.setIf_DEL(json.getInt("IF_DEL"));
			}
			if (json.has("IF_REC")) {
				sendInfo.setIf_REC(json.getInt("IF_REC"));
			}

		} catch (JSONException e) {

		}
		return sendInfo;
	}

}
