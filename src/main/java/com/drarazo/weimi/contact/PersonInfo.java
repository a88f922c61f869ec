/*
 * Holds one contact's identifiers (id, lh_id, phone number), names and several int flags, and
 * converts that data to and from several JSON shapes and an Android Parcel. Readers fall back
 * across fields: getKey, getDisplayName and the "INVT" value each choose the first usable
 * identifier or name. The Parcel form carries only the three identifiers, two names and four int
 * flags, so icon, sex, m, timestamp, selector, showDel and userSelf return to their defaults after
 * a round trip. creator parses the upper-case JSON keys that getJson and getPersonJsonArrays
 * write, except "M".
 */
package com.drarazo.weimi.contact;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.drarazo.weimi.db.SexType;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.EditMatterCommonMaster;
import com.drarazo.weimi.misc.NullFilterHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.misc.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PersonInfo implements Serializable, Parcelable {

	private static final long serialVersionUID = -5182842941581992264L;

	private String id = "";

	private String lh_id = "";

	private String number = "";

	private String nickName = "";
	private String realName = "";

	private boolean showDel = false;

	private int sex = SexType.NULL.index;

	/**
	 * Written as "M" by every JSON builder here, but creator never reads it back, so a parsed
	 * instance keeps -1.
	 */
	private int m = -1;

	private Drawable icon;

	private String timestamp;

	private boolean selector = false;// 表示选择 联系人表示类
	private boolean userSelf = false;

	public PersonInfo() {
	}

	public PersonInfo(String uid) {
		id = uid;
	}

	public PersonInfo(String phone, String nick) {
		number = phone;
		nickName = nick;
	}

	/**
	 * The fixed id "-1" sets this entry apart from real contacts, and the argument goes straight
	 * into selector.
	 */
	public PersonInfo(boolean isAlonesend) {
		id = "-1";
		selector = isAlonesend;
		nickName = "关闭";
	}

	/**
	 * Defaults to 1, which is the value creatorList4Invite keeps, so entries parsed without an
	 * "INVTSTA" key survive that filter.
	 */
	private int INVTSTA = 1;

	private int IFACTOR = 0; // ==isAccountor

	/**
	 * Closed means IFACTOR is 0, which is also the default, so any instance never given an IFACTOR
	 * counts as closed.
	 */
	public boolean isAccoutClosed() {
		return IFACTOR == 0;
	}

	/**
	 * Returns the first of id, number and lh_id that StringUtils.isEmpty reports non-empty. For
	 * example, id "" with number "139" gives "139". If all three are empty, the stored lh_id is
	 * returned as is.
	 */
	public String getKey() {
		String key = id;
		if (StringUtils.isEmpty(key)) {
			key = number;
		}

		if (StringUtils.isEmpty(key)) {
			key = lh_id;
		}
		return key;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order and types must match CREATOR.createFromParcel exactly (five strings, then four
		// ints), or the fields are read shifted.
		dest.writeString(id);
		dest.writeString(lh_id);
		dest.writeString(number);
		dest.writeString(nickName);
		dest.writeString(realName);
		dest.writeInt(INVTSTA);
		dest.writeInt(IF_REC);
		dest.writeInt(IF_SYSU);
		dest.writeInt(IFACTOR);
	}

	public void setUserSelf(boolean userSelf) {
		this.userSelf = userSelf;
	}

	/**
	 * An empty id gives false even when the userSelf flag is set. An id equal to selfId gives
	 * true. Any other id falls back to the stored flag.
	 */
	public boolean isUserSelf(String selfId) {
		if (StringUtils.isEmpty(id)) {
			return false;
		} else if (id != null && id.equals(selfId)) {
			return true;
		} else {
			return userSelf;
		}

	}

	public boolean isUserSelf() {
		return userSelf;
	}

	public boolean isSelector() {
		return selector;
	}

	public void setSelector(boolean mselector) {
		this.selector = mselector;
	}

	/**
	 * Normalizes any value that StringUtils.isEmpty treats as empty to "", so JSON builders and
	 * comparisons get "" rather than the stored empty value.
	 */
	public String getId() {
		if (StringUtils.isEmpty(id)) {
			return "";
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * A contact counts as a system user purely by having a non-empty lh_id; the IF_SYSU flag is
	 * not consulted.
	 */
	public boolean isSysUser() {
		if (StringUtils.isEmpty(this.getLh_id())) {
			return false;
		}
		return true;
	}

	public String getLh_id() {
		if (StringUtils.isEmpty(lh_id))
			return "";
		return lh_id;
	}

	public void setLh_id(String lh_id) {
		this.lh_id = lh_id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDisplayName() {
		return getDisplayName(this);
	}

	/**
	 * Tries realName, then nickName, then lh_id, then number, and moves on whenever
	 * NullFilterHolder.isEmpety reports empty. For example, realName "" and nickName "Tom" give
	 * "Tom". If all four are empty, the number is returned.
	 */
	public static String getDisplayName(PersonInfo personInfo) {
		String name = personInfo.getRealName();
		if (NullFilterHolder.isEmpety(name)) {
			name = personInfo.getNickName();
		}

		if (NullFilterHolder.isEmpety(name)) {
			name = personInfo.getLh_id();
		}

		if (NullFilterHolder.isEmpety(name)) {
			name = personInfo.getNumber();
		}
		return name;
	}

	/**
	 * Builds the text with JSONStringer and then parses it back into a JSONObject. On
	 * JSONException it logs and returns null, so callers must handle null.
	 */
	public JSONObject getJson() {
		JSONObject jsonObject = null;
		try {
			JSONStringer jsonStringer = new JSONStringer().object().key("UID").value(getId()).key("NAVNU").value(getLh_id())
					.key("PHONE").value(getNumber()).key("RNAME").value(getRealName()).key("NICK").value(getNickName())
					.key("INVTSTA").value(getINVTSTA()).key("IF_REC").value(getIF_REC()).key("IF_SYSU").value(getIF_SYSU())
					.key("IFACTOR").value(getIFACTOR()).key("M").value(getM()).endObject();
			jsonObject = new JSONObject(jsonStringer.toString());
		} catch (JSONException e) {
			WeiMiLog.e("EventPersonInfo", "JSONException", e);
		}
		return jsonObject;

	}

	/**
	 * Per entry, "INVT" carries the phone number when the id is empty and the id otherwise, and
	 * "NM" carries the display name. On failure the result stays "[]".
	 */
	public static String getPersonJsonArrays4Edit(List<PersonInfo> receivers) {

		String rs = "[]";
		try {
			JSONStringer jsonStringer = new JSONStringer().array();
			for (PersonInfo p : receivers) {
				boolean isLocalUser = false;
				if (StringUtils.isEmpty(p.getId())) {
					isLocalUser = true;
				}
				jsonStringer.object().key("NM").value(p.getDisplayName()).key("INVT").value(isLocalUser ? p.getNumber() : p.getId())
						.key("NVU").value(p.getLh_id()).key("INVTSTA").value(p.getINVTSTA()).key("IF_REC").value(p.getIF_REC())
						.key("IF_SYSU").value(p.getIF_SYSU()).key("IFACTOR").value(p.getIFACTOR()).key("M").value(p.getM()).endObject();
			}
			jsonStringer.endArray();
			rs = jsonStringer.toString();
		} catch (JSONException e) {
			WeiMiLog.e(EditMatterCommonMaster.TAG, "JSONException", e);
		}
		return rs;
	}

	/**
	 * @param personInfos
	 *            参与人信息列表
	 * @return
	 */
	public static String getPersonJsonArrays(List<PersonInfo> personInfos) {
		// Each element uses the same keys as getJson, so creator can read these elements back
		// (except "M").
		String rs = "[]";
		try {
			JSONStringer jsonStringer = new JSONStringer().array();
			for (PersonInfo p : personInfos) {
				jsonStringer.object().key("UID").value(p.getId()).key("NAVNU").value(p.getLh_id()).key("PHONE").value(p.getNumber())
						.key("RNAME").value(p.getRealName()).key("NICK").value(p.getNickName()).key("INVTSTA").value(p.getINVTSTA())
						.key("IF_REC").value(p.getIF_REC()).key("IF_SYSU").value(p.getIF_SYSU()).key("IFACTOR")
						.value(p.getIFACTOR()).key("M").value(p.getM()).endObject();
			}
			jsonStringer.endArray();
			rs = jsonStringer.toString();
		} catch (JSONException e) {
			WeiMiLog.e(EditMatterCommonMaster.TAG, "JSONException", e);
		}
		return rs;
	}

	/**
	 * Entries for which isUserSelf(selfId) is true are left out. An entry counts as local when
	 * either id or lh_id is empty, which is stricter than in getPersonJsonArrays4Edit: a contact
	 * with an id but no lh_id sends its number as "INVT" here.
	 */
	public static String builderInvit(List<PersonInfo> receivers, String selfId) {
		String rs;
		try {
			JSONStringer jsonStringer = new JSONStringer().array();
			for (PersonInfo p : receivers) {
				if (p.isUserSelf(selfId)) {
					continue;
				}
				boolean isLocalUser = false;
				if (StringUtils.isEmpty(p.getId()) || StringUtils.isEmpty(p.getLh_id())) {
					isLocalUser = true;
				}
				jsonStringer.object().key("NM").value(p.getDisplayName()).key("INVT").value(isLocalUser ? p.getNumber() : p.getId())
						.key("NVU").value(p.getLh_id()).key("INVTSTA").value(p.getINVTSTA()).key("IF_REC").value(p.getIF_REC())
						.key("IF_SYSU").value(p.getIF_SYSU()).key("IFACTOR").value(p.getIFACTOR()).key("M").value(p.getM()).endObject();
			}
			jsonStringer.endArray();
			rs = jsonStringer.toString();
		} catch (JSONException e) {
			// rs has no initial value, so it is set here; any partly built array is discarded.
			rs = "[]";
			WeiMiLog.e(EditMatterCommonMaster.TAG, "JSONException", e);
		}

		return rs;
	}

	/**
	 * Missing or JSON-null keys leave the defaults in place. RNAME goes to realName and NICK goes
	 * to nickName. A key with a value of the wrong type
	 * stops parsing there and returns what was filled so far.
	 */
	public static PersonInfo creator(JSONObject person) {

		// Each key is checked with has and isNull before the typed getter, so only a mistyped
		// value reaches the catch.
		PersonInfo sendInfo = new PersonInfo();
		try {
			if (person.has("UID") && !person.isNull("UID"))
				sendInfo.setId(person.getString("UID"));
			if (person.has("RNAME") && !person.isNull("RNAME"))
				sendInfo.setRealName(person.getString("RNAME"));
			if (person.has("NICK") && !person.isNull("NICK"))
				sendInfo.setNickName(person.getString("NICK"));
			
			if (person.has("PHONE") && !person.isNull("PHONE"))
				sendInfo.setNumber(person.getString("PHONE"));

			if (person.has("NAVNU") && !person.isNull("NAVNU"))
				sendInfo.setLh_id(person.getString("NAVNU"));

			// The timestamp is only ever filled from "ITM" here; none of the JSON builders writes
			// it.
			if (person.has("ITM") && !person.isNull("ITM"))
				sendInfo.setTimestamp(person.getString("ITM"));

			if (person.has("INVTSTA") && !person.isNull("INVTSTA"))
				sendInfo.setINVTSTA(person.getInt("INVTSTA"));

			// This key is spelled with a trailing space; when both spellings are present, this
			// later one overwrites the value from "INVTSTA".
			if (person.has("INVTSTA ") && !person.isNull("INVTSTA "))
				sendInfo.setINVTSTA(person.getInt("INVTSTA "));

			if (person.has("IF_REC") && !person.isNull("IF_REC"))
				sendInfo.setIF_REC(person.getInt("IF_REC"));

			if (person.has("IF_SYSU") && !person.isNull("IF_SYSU"))
				sendInfo.setIF_SYSU(person.getInt("IF_SYSU"));

			// "if_accountor" takes precedence; "IFACTOR" is read only when "if_accountor" is
			// absent or JSON null.
			if (person.has("if_accountor") && !person.isNull("if_accountor")) {
				sendInfo.setIFACTOR(person.getInt("if_accountor"));
			} else {
				if (person.has("IFACTOR") && !person.isNull("IFACTOR"))
					sendInfo.setIFACTOR(person.getInt("IFACTOR"));
			}
		} catch (JSONException e) {
		}
		return sendInfo;
	}

	public String creatorJson4Html5CurrentUser() {
		return creatorJson4Html5CurrentUser(this);
	}

	/**
	 * A null person is replaced by a blank instance, so the output still has all five keys with
	 * default values. The keys (CID, CNN, CRN, CNV) differ from getJson's, and on JSONException
	 * the result is "{}".
	 */
	public static String creatorJson4Html5CurrentUser(PersonInfo person) {
		if (person == null) {
			person = new PersonInfo();
		}
		String json = "{}";
		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("CID").value(person.getId());
			jsonStringer.key("PHONE").value(person.getNumber());
			jsonStringer.key("CNN").value(person.getNickName());
			jsonStringer.key("CRN").value(person.getRealName());
			jsonStringer.key("CNV").value(person.getLh_id());
			jsonStringer.endObject();
			json = jsonStringer.toString();
		} catch (JSONException ex) {
		}
		return json;
	}

	/**
	 * Keeps only parsed entries whose INVTSTA is 1. Because the default is 1, entries with no
	 * "INVTSTA" key are kept too.
	 */
	public static List<PersonInfo> creatorList4Invite(JSONArray contracts) {
		List<PersonInfo> personInfos = new ArrayList<PersonInfo>();

		for (int i = 0; i < contracts.length(); i++) {
			JSONObject person = contracts.optJSONObject(i);
			PersonInfo personInfo = creator(person);

			if (personInfo.getINVTSTA() == 1) {
				personInfos.add(personInfo);
			}
		}
		return personInfos;
	}

	/**
	 * Duplicates collapse by the combined id+number key. For example, id "42" with number "139"
	 * gives "_42139_", and an empty id gives "_139_".
	 */
	public static Set<String> getIdAndPhones(List<PersonInfo> personInfos) {
		Set<String> rst = new HashSet<String>();
		for (PersonInfo p : personInfos) {
			rst.add(p.getIdAndPhone());
		}
		return rst;
	}

	public String getIdAndPhone() {
		return "_" + getId() + getNumber() + "_";
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	/**
	 * Reads fields in writeToParcel order. Every field that is not parcelled keeps the value set
	 * by the no-argument constructor.
	 */
	public static final Creator<PersonInfo> CREATOR = new Creator<PersonInfo>() {

		@Override
		public PersonInfo createFromParcel(Parcel source) {
			PersonInfo mEventPersonInfo = new PersonInfo();
			mEventPersonInfo.id = source.readString();
			mEventPersonInfo.lh_id = source.readString();
			mEventPersonInfo.number = source.readString();
			mEventPersonInfo.nickName = source.readString();
			mEventPersonInfo.realName = source.readString();
			mEventPersonInfo.INVTSTA = source.readInt();
			mEventPersonInfo.IF_REC = source.readInt();
			mEventPersonInfo.IF_SYSU = source.readInt();
			mEventPersonInfo.IFACTOR = source.readInt();
			return mEventPersonInfo;
		}

		@Override
		public PersonInfo[] newArray(int size) {
			return new PersonInfo[size];
		}
	};

	public boolean isShowDel() {
		return showDel;
	}

	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getM() {
		return m;
	}

	public void setM(int m) {
		this.m = m;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getINVTSTA() {
		return INVTSTA;
	}

	public void setINVTSTA(int iNVTSTA) {
		INVTSTA = iNVTSTA;
	}

	public int getIF_REC() {
		return IF_REC;
	}

	public void setIF_REC(int iF_REC) {
		IF_REC = iF_REC;
	}

	public int getIF_SYSU() {
		return IF_SYSU;
	}

	public void setIF_SYSU(int iF_SYSU) {
		IF_SYSU = iF_SYSU;
	}

	public int getIFACTOR() {
		return IFACTOR;
	}

	public void setIFACTOR(int IFACTOR) {
		this.IFACTOR = IFACTOR;
	}

	/**
	 * Maps true to 1 and false to 0, so isAccoutClosed returns the negation of the flag passed
	 * here.
	 */
	public void setIFACTOR(boolean isFactor) {
		this.IFACTOR = isFactor ? 1 : 0;
	}

	/**
	 * IF_REC defaults to 0 and IF_SYSU to 1. Field initializers run before any constructor body,
	 * so their position in the class does not matter.
	 */
	private int IF_REC = 0;

	private int IF_SYSU = 1;

}
