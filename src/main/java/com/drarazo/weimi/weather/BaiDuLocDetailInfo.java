/*
 * Holds the detailed address of an IP location lookup; every field starts empty, so an absent
 * value reads as "" rather than null.
 */
package com.drarazo.weimi.weather;

import org.bu.android.app.ModleInfo;

/**
 * 百度IP定位的详细地址: the city is what the weather request asks for.
 */
public class BaiDuLocDetailInfo extends ModleInfo {

	private static final long serialVersionUID = -2384506231955307712L;

	private String city = ""; // 城市

	private String province = ""; // 省份

	private String district = ""; // 区县

	private String city_code = ""; // 百度城市代码

	private String street = ""; // 街道

	private String street_number = ""; // 门牌号

	public String getCity() {
		return city;
	}

	/**
	 * Setters store the value as given, so passing null replaces the empty default.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet_number() {
		return street_number;
	}

	public void setStreet_number(String street_number) {
		this.street_number = street_number;
	}

}
