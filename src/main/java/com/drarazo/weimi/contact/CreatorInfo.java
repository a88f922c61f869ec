/*
 * Holds the identity of whoever created or sent an item, as an id (CID) and three name fields, and
 * converts it to UserInfo, Parcel data and three JSON shapes. Each shape uses its own key set:
 * plain CID/CRN/CNN/CNV, ACT-prefixed keys with ACTUID for the id, and CM-prefixed keys with CMUID
 * for the id. The getJson4* writers and creator4* readers pair up by shape. Each reader overwrites
 * only the fields whose keys are present, so missing keys leave the empty-string defaults. Parse
 * errors from malformed JSON text are caught inside the readers.
 */
package com.drarazo.weimi.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.EditMatterCommonMaster;

import java.io.Serializable;
import java.util.List;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.WeiMiJSON;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CreatorInfo extends ModleInfo implements Serializable,Parcelable{

	private static final long serialVersionUID = -5182842941581992264L;
	private String CID = "";
	private String CRN = "";
	private String CNN = "";
	private String CNV = "";
	/**
	 * PHN and createHuaxu appear in neither the Parcel nor any JSON form built here, so they come
	 * back as defaults after unparceling and are absent from the JSON output.
	 */
	private String PHN = "";
	private boolean createHuaxu = false;

	public CreatorInfo() {

	}

	public CreatorInfo(String CID) {
		this.CID = CID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Maps CRN to real name, CNN to nick name, CNV to ValnotorNo and CID to id.
	 */
	public UserInfo getUserInfo(){
		UserInfo info = new UserInfo();
		
		info.setRealName(CRN);
		info.setNickName(CNN);
		info.setValnotorNo(CNV);
		info.setId(CID);
		
		return info;
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order CRN, CNN, CNV, CID must match the reads in createFromParcel below; CID
		// comes last, unlike the field declaration order.
		dest.writeString(CRN);
		dest.writeString(CNN);
		dest.writeString(CNV);
		dest.writeString(CID);
	}

	public static final Parcelable.Creator<CreatorInfo> CREATOR = new Parcelable.Creator<CreatorInfo>() {

		@Override
		public CreatorInfo createFromParcel(Parcel source) {
			// Assigns the private fields directly in write order, bypassing the setters.
			CreatorInfo mEventPersonInfo = new CreatorInfo();
			mEventPersonInfo.CRN = source.readString();
			mEventPersonInfo.CNN = source.readString();
			mEventPersonInfo.CNV = source.readString();
			mEventPersonInfo.CID = source.readString();
			return mEventPersonInfo;
		}

		@Override
		public CreatorInfo[] newArray(int size) {
			return new CreatorInfo[size];
		}
	};
	
	
	public String getDisplayName() {
		return getDisplayName(this);
	}


	/**
	 * Treats both an empty value and the literal text "null" as missing, falling from CRN to CNN
	 * to CNV. For example, CRN "null" and CNN "Wei" give "Wei". CNV is returned unchecked, even if
	 * it is empty or "null".
	 */
	public static String getDisplayName(CreatorInfo info) {
		String name = info.getCRN();

		if (StringUtils.isEmpty(name) || "null".equals(name)) {
			name = info.getCNN();

			if (StringUtils.isEmpty(name) || "null".equals(name)) {
				name = info.getCNV();
			}
		}

		return name;
	}

	public String getCID() {
		return CID;
	}

	public void setCID(String cID) {
		CID = cID;
	}

	public String getCRN() {
		return CRN;
	}

	public void setCRN(String cRN) {
		CRN = cRN;
	}

	public String getCNN() {
		return CNN;
	}

	public void setCNN(String cNN) {
		CNN = cNN;
	}

	public String getCNV() {
		return CNV;
	}

	public void setCNV(String cNV) {
		CNV = cNV;
	}

	public boolean isCreateHuaxu() {
		return createHuaxu;
	}

	public void setCreateHuaxu(boolean createHuaxu) {
		this.createHuaxu = createHuaxu;
	}

	/**
	 * Builds the text with JSONStringer, then parses it back into a JSONObject. On JSONException
	 * it logs and returns null, so callers must handle a null result.
	 */
	public JSONObject getJson4Creator() {
		JSONObject jsonObject = null;

		try {
			JSONStringer jsonStringer = new JSONStringer().object().key("CID")
					.value(getCID()).key("CNN").value(getCNN()).key("CRN")
					.value(getCRN()).key("CNV").value(getCNV()).endObject();

			jsonObject = new JSONObject(jsonStringer.toString());

		} catch (JSONException e) {
			WeiMiLog.e("EventPersonInfo", "JSONException", e);
		}

		return jsonObject;

	}
	
	
	/**
	 * Carries the same values under ACT-prefixed keys, with ACTUID holding CID; creator4ActCreator
	 * reads this shape back.
	 */
	public JSONObject getJson4ActCreator() {
		JSONObject jsonObject = null;

		try {
			JSONStringer jsonStringer = new JSONStringer().object()
					.key("ACTUID").value(getCID()).key("ACTNN")
					.value(getCNN()).key("ACTRN").value(getCRN())
					.key("ACTNV").value(getCNV())
					.endObject();

			jsonObject = new JSONObject(jsonStringer.toString());

		} catch (JSONException e) {
			WeiMiLog.e("EventPersonInfo", "JSONException", e);
		}

		return jsonObject;

	}
	
	/**
	 * CM-prefixed counterpart, with CMUID holding CID; creator4ActCmtCreator reads this shape
	 * back.
	 */
	public JSONObject getJson4ActCmtCreator() {
		JSONObject jsonObject = null;

		try {
			JSONStringer jsonStringer = new JSONStringer().object()
					.key("CMUID").value(getCID()).key("CMNN")
					.value(getCNN()).key("CMRN").value(getCRN())
					.key("CMNV").value(getCNV())
					.endObject();

			jsonObject = new JSONObject(jsonStringer.toString());

		} catch (JSONException e) {
			WeiMiLog.e("EventPersonInfo", "JSONException", e);
		}

		return jsonObject;

	}

	/**
	 * Writes the list as a JSON array of plain-key objects, so an empty list gives "[]". rs is
	 * replaced only after endArray succeeds, so a JSONException also yields "[]" rather than a
	 * partial array.
	 */
	public static String getArrays4Creator(List<CreatorInfo> infos) {
		String rs = "[]";
		try {
			JSONStringer jsonStringer = new JSONStringer().array();
			for (CreatorInfo info : infos) {
				jsonStringer.object().key("CID").value(info.getCID())
						.key("CNN").value(info.getCNN()).key("CRN")
						.value(info.getCRN()).key("CNV").value(info.getCNV())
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
	 * 获取发送方信息
	 */
	public static CreatorInfo creator4Creator(String json) {
		// Starts from an empty instance, so a string that fails to parse yields an all-default
		// CreatorInfo instead of throwing.
		CreatorInfo sendInfo = new CreatorInfo();

		try {
			sendInfo = creator4Creator(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendInfo;
	}
	
	/**
	 * 获取发送方信息
	 */
	public static CreatorInfo creator4Creator(WeiMiJSON json) {
		// Each key absent from json leaves the matching field at its "" default.
		CreatorInfo sendInfo = new CreatorInfo();

		if(json.has("CID"))
			sendInfo.setCID(json.getString("CID"));
 
		if(json.has("CRN"))
			sendInfo.setCRN(json.getString("CRN"));
		
		if(json.has("CNN"))
			sendInfo.setCNN(json.getString("CNN"));
		
		if(json.has("CNV"))
			sendInfo.setCNV(json.getString("CNV"));
		
		return sendInfo;
	}


	/**
	 *  获取创建者信息
	 */
	public static CreatorInfo creator4Creator(JSONObject json) {		 
		// Wraps the object so it shares the plain-key reading logic above.
		return creator4Creator(new WeiMiJSON(json));
	}
	
	
	/**
	 * 获取发送方信息
	 */
	public static CreatorInfo creator4ActCreator(String json) {
		// As with creator4Creator(String), malformed text returns an all-default instance.
		CreatorInfo sendInfo = new CreatorInfo();

		try {
			sendInfo = creator4ActCreator(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendInfo;
	}
	
	/**
	 *  获取创建者信息
	 */
	public static CreatorInfo creator4ActCreator(JSONObject jsonObject) {		
		// Maps ACTUID to CID, ACTRN to CRN, ACTNN to CNN and ACTNV to CNV, the reverse of
		// getJson4ActCreator.
		WeiMiJSON json = new WeiMiJSON(jsonObject);
		
		CreatorInfo sendInfo = new CreatorInfo();
		
		if(json.has("ACTUID"))
			sendInfo.setCID(json.getString("ACTUID"));
 
		if(json.has("ACTRN"))
			sendInfo.setCRN(json.getString("ACTRN"));
		
		if(json.has("ACTNN"))
			sendInfo.setCNN(json.getString("ACTNN"));
		
		if(json.has("ACTNV"))
			sendInfo.setCNV(json.getString("ACTNV"));
		
		return sendInfo;
	}
	
	
	/**
	 * 获取发送方信息
	 */
	public static CreatorInfo creator4ActCmtCreator(String json) {
		CreatorInfo sendInfo = new CreatorInfo();

		try {
			sendInfo = creator4ActCmtCreator(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendInfo;
	}

	/**
	 * 获取发送方信息
	 */
	public static CreatorInfo creator4ActCmtCreator(JSONObject json) {
		// Reads CM keys straight from the JSONObject. A JSONException stops reading silently:
		// fields read before it keep their values, and the rest keep defaults.
		CreatorInfo sendInfo = new CreatorInfo();
		try {
			if(json.has("CMUID"))
			sendInfo.setCID(json.getString("CMUID"));

			if(json.has("CMRN"))
				sendInfo.setCRN(json.getString("CMRN"));
			
			if(json.has("CMNN"))
				sendInfo.setCNN(json.getString("CMNN"));
			
			if(json.has("CMNV"))
				sendInfo.setCNV(json.getString("CMNV"));
		} catch (JSONException e) {
		}
		return sendInfo;
	}

	public String getPHN() {
		return PHN;
	}

	public void setPHN(String pHN) {
		PHN = pHN;
	}
	 
}
