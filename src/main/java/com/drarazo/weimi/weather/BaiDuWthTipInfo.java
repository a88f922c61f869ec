package com.drarazo.weimi.weather;

import org.bu.android.app.ModleInfo;

/**
 * 百度天气的指数提示: title such as 穿衣, zs the rating, tipt the index name, des the advice.
 */
public class BaiDuWthTipInfo extends ModleInfo {

	private static final long serialVersionUID = -1581960219722417043L;

	public String title = "";

	public String zs = "";

	public String tipt = "";

	public String des = "";

	public void setDes(String des) {
		this.des = des;
	}

}
