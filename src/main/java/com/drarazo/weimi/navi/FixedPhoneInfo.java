package com.drarazo.weimi.navi;

import java.io.Serializable;

import org.bu.android.misc.StringUtils;

/**
 * A fixed-line phone marked at a place: the number, the name and contact behind it, the address
 * and its coordinates (as text), and the user who marked it.
 */
public class FixedPhoneInfo implements Serializable {

	private static final long serialVersionUID = 4390813620718261523L;

	private String phone = "";
	private String name = "";
	private String addr = "";
	private String mobile = "";
	private String contact = "";
	private String maker = "";
	private String lat = "";
	private String lng = "";

	/**
	 * An info that already holds a marked position opens the marker form for editing.
	 */
	public boolean isEdit() {
		return !StringUtils.isEmpty(lat) && !StringUtils.isEmpty(lng);
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getMaker() {
		return maker;
	}

	public void setMaker(String maker) {
		this.maker = maker;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

}
