/*
 * Holds one day's weather entry and derives display values from it: a one-line summary, a high/low
 * pair parsed from the temperature text, a day or night picture URL chosen by the current hour,
 * and the date's first word.
 */
package com.drarazo.weimi.weather;

import java.util.Calendar;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.BuGsonHolder;

/**
 * 百度天气 weather_data JSON 数据描述的实测层对象
 * 
 * 
 */
public class BaiDuWthInfo extends ModleInfo {

	private static final long serialVersionUID = 1008092639134383470L;

	private String city = "";

	private String date = "";

	private String dayPictureUrl = ""; // 白天天气图

	private String nightPictureUrl = ""; // 夜晚天气图

	private String weather = ""; // 天气

	private String wind = ""; // 风力

	private String temperature = ""; // 气温

	/**
	 * Joins the fields with three spaces each, in the order city, weather, temperature, wind.
	 */
	public String getFormat() {
		return city + "   " + weather + "   " + temperature + "   " + wind;
	}
	
	public BaiDuWthDegree getDegree() {
		BaiDuWthDegree baiDuWthDegree = new BaiDuWthDegree();
		// Removing spaces and ℃ turns "12 ~ 5℃" into "12~5", which the split turns into
		// ["12","5"].
		String tempStr = temperature.replaceAll(" ", "");
		tempStr = tempStr.replaceAll("℃", "");
		String[] degree = tempStr.split("~");
		if(degree != null) {
			// A single number sets both high and low to it. Text that isn't an integer leaves the
			// BaiDuWthDegree at its defaults, because the exception is swallowed.
			if(degree.length == 1) {
				try {
					baiDuWthDegree.setHigh(Integer.valueOf(degree[0]));
					baiDuWthDegree.setLow(Integer.valueOf(degree[0]));
				} catch (Exception e) {
				}
			} else if(degree.length == 2) {
				// With two parts, the first is taken as high and the second as low, so "12~5"
				// gives high 12 and low 5. If only the second part fails to parse, high is already
				// set and low keeps its default. Three or more parts set nothing.
				try {
					baiDuWthDegree.setHigh(Integer.valueOf(degree[0]));
					baiDuWthDegree.setLow(Integer.valueOf(degree[1]));
				} catch (Exception e) {
				}
			}
		}
		return baiDuWthDegree;
	}

	public String getPictureUrl() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Hours 7 through 17 pick the day picture. Hours 18 through 6, including 6 itself, pick
		// the night picture.
		if (hour < 18 && hour > 6) {
			return getDayPictureUrl();
		} else {
			return getNightPictureUrl();
		}
	}

	public static BaiDuWthInfo creator(String baiDuWthInfoStr) {
		return BuGsonHolder.getObj(baiDuWthInfoStr, BaiDuWthInfo.class);
	}

	public String getDate() {
		return date;
	}
	
	public String getFormatDate() {
		// Returns the text before the first space. A date made only of spaces splits into an empty
		// array, and in that case the whole date is returned.
		String[] rsts = date.split(" ");
		if(rsts != null && rsts.length > 0) {
			return rsts[0];
		}
		return getDate();
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public void setDayPictureUrl(String dayPictureUrl) {
		this.dayPictureUrl = dayPictureUrl;
	}

	public String getNightPictureUrl() {
		return nightPictureUrl;
	}

	public void setNightPictureUrl(String nightPictureUrl) {
		this.nightPictureUrl = nightPictureUrl;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
