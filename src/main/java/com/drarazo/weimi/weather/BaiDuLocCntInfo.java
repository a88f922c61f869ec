/*
 * Holds the content part of an IP-location reply: a detail object that is read for the city, an
 * address string and a coordinate point. Each field starts as a non-null empty value, so the
 * getters return usable objects before any setter runs.
 */
package com.drarazo.weimi.weather;

import org.bu.android.app.ModleInfo;

public class BaiDuLocCntInfo extends ModleInfo {

	private static final long serialVersionUID = 290966162382635728L;

	private BaiDuLocDetailInfo address_detail = new BaiDuLocDetailInfo(); // 定位，含详细信息，城市|省份

	private String address = ""; // 地址信息

	private BaiDuLocPointInfo point = new BaiDuLocPointInfo(); // 坐标点

	public BaiDuLocDetailInfo getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(BaiDuLocDetailInfo address_detail) {
		this.address_detail = address_detail;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public BaiDuLocPointInfo getPoint() {
		return point;
	}

	public void setPoint(BaiDuLocPointInfo point) {
		this.point = point;
	}

}
