/*
 * One result block of a weather reply: the city, the PM2.5 text, index tips and the list of daily
 * weather entries. It also carries a date that BaiDuLocWthPactListener.getResult copies in from
 * the reply's top level. Both lists start empty and non-null.
 */
package com.drarazo.weimi.weather;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.ModleInfo;

/**
 * 交通天气情况，百度天气 JSON 数据描述的层对象
 *
 */
public class BaiDuWthRstInfo extends ModleInfo {

	private static final long serialVersionUID = -3018566320048379270L;

	private String currentCity = ""; // 当前城市

	private String pm25 = ""; // PM2.5

	private String date = "";

	private List<BaiDuWthTipInfo> index = new ArrayList<BaiDuWthTipInfo>(); // 指数提示

	/**
	 * getResult reads only the first entry of this list.
	 */
	private List<BaiDuWthInfo> weather_data = new ArrayList<BaiDuWthInfo>(); // 天气信息

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public List<BaiDuWthTipInfo> getIndex() {
		return index;
	}

	public void setIndex(List<BaiDuWthTipInfo> index) {
		this.index = index;
	}

	public List<BaiDuWthInfo> getWeather_data() {
		return weather_data;
	}

	public void setWeather_data(List<BaiDuWthInfo> weather_data) {
		this.weather_data = weather_data;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}

}
