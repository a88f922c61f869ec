package com.calrelor.sptas.wmapi;

/**
 * 网盟信息配置
 * 
 *
 */
public interface WMApiConfig {

	/**
	 * 应用ID
	 */
	public static final String APP_ID = "YOUR_WM_APP_ID";

	/**
	 * 应用密钥
	 */
	public static final String APP_SECRET = "YOUR_WM_APP_SECRET";

}
