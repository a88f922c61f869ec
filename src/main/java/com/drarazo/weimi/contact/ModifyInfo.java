/*
 * Holds four string values (MID, MRN, MNN, MNV) and moves them between Android parcels, Java
 * serialization and JSON. Writing and reading a parcel must use the same field order. getJson and
 * getPersonJsonArrays emit the same four keys. creator reads those keys back, so JSON written by
 * one can be read by the other.
 */
package com.drarazo.weimi.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.EditMatterCommonMaster;

import java.io.Serializable;
import java.util.List;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ModifyInfo implements Serializable , Parcelable {
	private static final long serialVersionUID = -5182842941581992264L;
	/**
	 * Reads fields in exactly the order writeToParcel writes them (MRN, MNN, MNV, MID). Reordering
	 * either side without the other would shift values into the wrong fields.
	 */
	public static final Parcelable.Creator<ModifyInfo> CREATOR = new Parcelable.Creator<ModifyInfo>() {  
        @Override  
        public ModifyInfo createFromParcel(Parcel source) {  
        	ModifyInfo mEventPersonInfo = new ModifyInfo();  
        	mEventPersonInfo.MRN = source.readString();
        	mEventPersonInfo.MNN = source.readString();
        	mEventPersonInfo.MNV = source.readString();
        	mEventPersonInfo.MID = source.readString();
            return mEventPersonInfo;  
        }  
  
        @Override  
        public ModifyInfo[] newArray(int size) {  
            return new ModifyInfo[size];  
        }  
    };  

	/**
	 * 修改人的ID
	 */
	private String MID = "";
	
	/**
	 * 人员名称变更后的名称
	 */
	private String MRN = "";
	
	
	/**
	 * 人员名称变更后的名称
	 */
	private String MNN = "";
	
	/**
	 * 人员备注变更的名称
	 */
	private String MNV = "";
	
	
	
	@Override
	public int describeContents() {
		// Returns 0 because only plain strings are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.MRN);
		dest.writeString(this.MNN);
		dest.writeString(this.MNV);
		dest.writeString(this.MID);
	}
	
	public String getMID() {
		return MID;
	}

	public void setMID(String cID) {
		this.MID = cID;
	}

	public String getMRN() {
		return MRN;
	}

	public void setMRN(String cRN) {
		this.MRN = cRN;
	}

	public String getMNN() {
		return MNN;
	}

	public void setMNN(String cNN) {
		this.MNN = cNN;
	}

	public String getMNV() {
		return MNV;
	}

	public void setMNV(String cNV) {
		this.MNV = cNV;
	}

	/**
	 * Builds the text with JSONStringer and then parses it back into a JSONObject. If a
	 * JSONException is thrown it is only logged, and the method returns null, so callers must
	 * handle null.
	 */
	public JSONObject getJson() {
		JSONObject jsonObject = null;
		try {
			JSONStringer jsonStringer = new JSONStringer().object()
					.key("MID").value(this.getMID())
					.key("MNN").value(this.getMNN())
					.key("MRN").value(this.getMRN())
					.key("MNV").value(this.getMNV())
					.endObject();
			jsonObject = new JSONObject(jsonStringer.toString());
		} catch (JSONException e) {
			WeiMiLog.e("EventPersonInfo", "JSONException", e);
		}
		return jsonObject;
	}

	/**
	 * Writes one object per list element with the same four keys as getJson. An empty list yields
	 * "[]". On JSONException the preset "[]" is returned instead of partial output.
	 */
	public static String getPersonJsonArrays(List<ModifyInfo> PersonInfos) {
		String rs = "[]";
		try {
			JSONStringer jsonStringer = new JSONStringer().array();
			for (ModifyInfo sendInfo : PersonInfos) {
				jsonStringer.object()
						.key("MID").value(sendInfo.getMID())
						.key("MNN").value(sendInfo.getMNN())
						.key("MRN").value(sendInfo.getMRN())
						.key("MNV").value(sendInfo.getMNV())
						.endObject();
			}
			jsonStringer.endArray();
			rs = jsonStringer.toString();
		} catch (JSONException e) {
			WeiMiLog.e(EditMatterCommonMaster.TAG, "JSONException", e);
		}
		return rs;
	}
	
	/**
	 * Only keys present in the JSON overwrite the defaults. For example {"MID":"7"} gives MID "7"
	 * and the other three fields "".
	 */
	public static ModifyInfo creator(WeiMiJSON json){
		ModifyInfo sendInfo = new ModifyInfo();
		if(json.has("MID")) sendInfo.setMID(json.getString("MID"));
		if(json.has("MRN")) sendInfo.setMRN(json.getString("MRN"));
		if(json.has("MNN")) sendInfo.setMNN(json.getString("MNN"));
		if(json.has("MNV")) sendInfo.setMNV(json.getString("MNV"));
		return sendInfo;

	}

	

}
