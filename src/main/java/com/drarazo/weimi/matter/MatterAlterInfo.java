/*
 * Serializable value object holding the fields a matter reminder shows. Every field starts at ""
 * or 0, so a fresh object returns no null strings, though the setters take null.
 */
package com.drarazo.weimi.matter;

import org.bu.android.app.ModleInfo;

/**
 * 事情提醒所显示的字段快照：内容、地点、发生时间与坐标。
 */
public class MatterAlterInfo extends ModleInfo {

	/**
	 * Fixed id for the serialized form; older copies still read only while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String content = "";
	private String address = "";
	private long happenTime = 0;
	private double latitude = 0d;
	private double longitude = 0d;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getHappenTime() {
		return happenTime;
	}

	public void setHappenTime(long happenTime) {
		this.happenTime = happenTime;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
