/*
 * Holds the located coordinate pair as received strings; both start empty, so check them before
 * parsing to numbers.
 */
package com.drarazo.weimi.weather;

import org.bu.android.app.ModleInfo;

/**
 * 百度IP定位的坐标点: x is the longitude, y the latitude.
 */
public class BaiDuLocPointInfo extends ModleInfo {

	private static final long serialVersionUID = 3360725101734652843L;

	private String x = "";

	private String y = "";

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

}
