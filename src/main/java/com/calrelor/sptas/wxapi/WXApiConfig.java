package com.calrelor.sptas.wxapi;

/**
 * 微信参数配置
 *
 */
public interface WXApiConfig {
	/**
	 * 微信应用签名
	 */
	public static final String APP_KEY = "YOUR_WX_APP_KEY";

	/**
	 * App应用ID
	 */
	public static final String APP_ID = "YOUR_WX_APP_ID";
}
