/*
 * Holds one location lookup answer: a short address, the place content and a status code.
 */
package com.drarazo.weimi.weather;

import org.bu.android.app.ModleInfo;

/**
 * 百度IP定位 JSON 应答: status 0 is success, and content holds the located place.
 */
public class BaiDuLocRspInfo extends ModleInfo {

	private static final long serialVersionUID = 6105243978230155617L;

	private String address = ""; // 简要地址信息

	/**
	 * Starts as an empty object, so getContent is not null unless set to null.
	 */
	private BaiDuLocCntInfo content = new BaiDuLocCntInfo();

	/**
	 * Starts at -1, so an answer with no status never reads as success.
	 */
	private int status = -1;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public BaiDuLocCntInfo getContent() {
		return content;
	}

	public void setContent(BaiDuLocCntInfo content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
