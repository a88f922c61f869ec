/*
 * Grades a PM2.5 reading into six levels, each of which keeps a display color and a short tip.
 * valueBy maps a numeric string to its level.
 */
package com.drarazo.weimi.weather;

public enum BaiDuWthPM25 {

	YI("0~50", "一级", "优", "绿色", "#00e400"), //
	ER("51~100", "二级", "良", "黄色", "#ffff00"), //
	SAN("101~150", "三级", "轻度污染", "橙色", "#ff7d00"), //
	SI("151~200", "四级", "中度污染 ", "红色", "#ff0000"), //
	WU("201~300", "五级", "重度污染 ", "紫色", "#98004b"), //
	LIU(">300", "六级", "严重污染", " 褐红色", "#7d0022"), //
	;

	public String color = "#000000";
	public String pmTip = "";

	/**
	 * Only tip and color are stored. The interval, level and color-name arguments are not kept.
	 */
	BaiDuWthPM25(String interval, String level, String tip, String cname,
			String color) {
		this.color = color;
		this.pmTip = tip;
	}
	
	public boolean isEr() {
		return this.ordinal() ==  BaiDuWthPM25.ER.ordinal();
	}

	/**
	 * Each upper bound is inclusive, so "100" gives ER and "101" gives SAN. Negative values give
	 * YI, and so does text that isn't an integer, including null, through the catch.
	 */
	public static BaiDuWthPM25 valueBy(String pm25) {
		BaiDuWthPM25 rst = YI;
		try {
			int value = Integer.valueOf(pm25);
			if (value <= 50) {
				rst = YI;
			} else if (value <= 100 && value > 50) {
				rst = ER;
			} else if (value <= 150 && value > 100) {
				rst = SAN;
			} else if (value <= 200 && value > 150) {
				rst = SI;
			} else if (value <= 300 && value > 200) {
				rst = WU;
			} else if (value > 300) {
				rst = LIU;
			}
		} catch (Exception e) {
			rst = YI;
		}
		return rst;
	}
}
