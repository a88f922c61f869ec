/*
 * Holds the current user's profile as a serializable bean and turns it into the contact-side types
 * PersonInfo, ContactInfo and CreatorInfo. A temporary "experiencer" user is recognised by an id
 * beginning with "TP_" together with a valnotorNo that is empty or TMP_LH_ID; createATempUser
 * builds such a user from the device id. Display names fall back from real name to nick name to
 * account number, and getRealName already returns nickName when realName is empty.
 * creatorCreatInfo also reads FriendsInfoHolder to fill a missing real name.
 */
package com.drarazo.weimi.db;

import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonInfo;

import java.io.Serializable;

import org.bu.android.misc.DeviceIdHolder;
import org.bu.android.misc.StringUtils;

//个人信息
public class UserInfo implements Serializable {

	/**
	 * Every string field starts as an empty string, so a fresh object's getters return "" rather
	 * than null. The temporary-user checks call startsWith on id, so they throw if id has been set
	 * to null.
	 */
	private String id = "";// UID
	private String phone = "";// 唯米注册账号
	private String password = "";// 密码

	private String valnotorNo = "";// 唯米帐号
	private String nickName = "";// 昵称
	private String realName = "";// 真名
	private String age = "";
	private String brithDay = "";
	private int sex = 1;
	private String city = "";
	private String email = "";
	private String sign = "";

	/**
	 * UserInfoHolder.save stores this flag as the text "true" or "false", and getLastUserInfo
	 * parses it back with Boolean.valueOf.
	 */
	private boolean naviChanged = false;// 导航栏数量和名字更改状态

	private String headIcon = "";

	/**
	 * A user counts as temporary only when the id starts with "TP_" and valnotorNo is empty or the
	 * experiencer marker. A "TP_" id that has a real account number is not treated as temporary.
	 */
	public boolean isTmpUser() {
		return isTempUser(id);
	}

	private boolean isTempUser(String cuid) {
		// The prefix test uses the argument, but the account-number test always reads this
		// object's valnotorNo.
		return cuid.startsWith("TP_") && (StringUtils.isEmpty(valnotorNo) || TMP_LH_ID.equals(valnotorNo));
	}

	/**
	 * This checks only the id prefix, unlike isTmpUser, which also checks valnotorNo. A null id
	 * throws NullPointerException.
	 */
	public static boolean isTempUserId(String cuid) {
		return cuid.startsWith("TP_");
	}

	public static boolean isTempLHId(String lhid) {
		return TMP_LH_ID.equals(lhid);
	}

	/**
	 * createATempUser stores this marker as valnotorNo, and isTmpUser and isTempLHId compare
	 * against it.
	 */
	private static final String TMP_LH_ID = "LHID_Experiencer";

	public String getTmpSession() {
		// The result is built only from constants, so it is the same for every user object.
		return StringUtils.flushLeft('0',16, "0");
	}

	public static String getTpUserId() {
		String userId = "TP_";
		String devicedId = DeviceIdHolder.getDeviceId();
		// A longer device id is cut to its first 29 characters; for example, a 40-character id
		// keeps characters 0 to 28.
		if (devicedId.length() > 29)
			devicedId = devicedId.substring(0, 29);
		String flush = StringUtils.flushLeft('0', 29, devicedId);
		// The "TP_" prefix is what isTmpUser and isTempUserId look for.
		return userId + flush;
	}

	/**
	 * The id comes from getTpUserId and valnotorNo is set to TMP_LH_ID, so isTmpUser() returns true
	 * for this object.
	 */
	public static UserInfo createATempUser() {
		UserInfo info = new UserInfo();
		info.setNickName("体验者");
		info.setRealName("体验者");
		info.setValnotorNo(TMP_LH_ID);
		info.setId(getTpUserId());
		return info;
	}

	/**
	 * The fallback order is real name, then nick name, then account number. getRealName already
	 * falls back to nickName, so valnotorNo is used only when both names are empty.
	 */
	public String getDisplayName() {
		String disp = getRealName();
		if (StringUtils.isEmpty(disp))
			disp = getNickName();
		if (StringUtils.isEmpty(disp))
			disp = getValnotorNo();
		return disp;
	}

	public PersonInfo creator() {
		PersonInfo personInfo = new PersonInfo();
		personInfo.setId(id);
		personInfo.setNumber(phone);
		personInfo.setLh_id(valnotorNo);
		// Uses the same order as getDisplayName, but starts from "", so the nick name stays ""
		// when all three values are empty.
		String disp = "";
		if (!StringUtils.isEmpty(getRealName()))
			disp = getRealName();
		else if (!StringUtils.isEmpty(getNickName()))
			disp = getNickName();
		else if (!StringUtils.isEmpty(getValnotorNo()))
			disp = getValnotorNo();
		personInfo.setNickName(disp);
		return personInfo;
	}

	public ContactInfo creator4ContactInfo() {
		ContactInfo cinfo = new ContactInfo();
		// Copies the raw nickName and realName fields rather than the getRealName fallback, so an
		// empty real name stays empty in the contact.
		cinfo.setFrid(id);
		cinfo.setSign(sign);
		cinfo.setNumber(phone);
		cinfo.setLh_id(valnotorNo);
		cinfo.setNickName(nickName);
		cinfo.setRealName(realName);
		return cinfo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getValnotorNo() {
		return valnotorNo;
	}

	public void setValnotorNo(String valnotorNo) {
		this.valnotorNo = valnotorNo;
	}

	public String getPhone() {
		// When the phone counts as empty, the field itself is reset to "", so this getter also
		// writes state.
		if (StringUtils.isEmpty(phone)) {
			phone = "";
		}
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBrithDay() {
		return brithDay;
	}

	public void setBrithDay(String brithDay) {
		this.brithDay = brithDay;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isNaviChanged() {
		return naviChanged;
	}

	public void setNaviChanged(boolean state) {
		this.naviChanged = state;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getRealName() {
		// Callers that need the stored real name must read the field directly;
		// creator4ContactInfo, creatorCreatInfo and personInfo do this.
		return StringUtils.isEmpty(realName) ? nickName : realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public CreatorInfo creatorCreatInfo() {
		CreatorInfo creatInfo = new CreatorInfo();
		creatInfo.setCID(id);
		creatInfo.setCNN(nickName);
		// CRN starts as the raw real name. Only when that is empty is the user's own FriendsInfo
		// record looked up by id, and its display name replaces it. If no record is found, CRN
		// stays empty.
		creatInfo.setCRN(realName);
		creatInfo.setCNV(valnotorNo);
		if(StringUtils.isEmpty(realName)) {
			FriendsInfo friendsInfo = FriendsInfoHolder.querySelf(id);
			if(friendsInfo != null) {
				creatInfo.setCRN(friendsInfo.getDisplayName());
			}
		}
		return creatInfo;
	}

	public PersonInfo personInfo(boolean userSelf) {
		PersonInfo creatInfo = new PersonInfo();
		creatInfo.setId(id);
		creatInfo.setNickName(nickName);
		creatInfo.setRealName(realName);
		creatInfo.setLh_id(valnotorNo);
		// Copies the raw fields without any display-name fallback; userSelf is passed straight
		// through from the caller.
		creatInfo.setUserSelf(userSelf);
		return creatInfo;
	}

}
