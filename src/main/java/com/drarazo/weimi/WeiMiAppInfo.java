/*
 * Hands out the share link and the share texts for SMS, chat and web page from a single instance
 * created on first use. Each text is read from the application's string resources on every call,
 * so it follows the current resource configuration.
 */
package com.drarazo.weimi;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.calrelor.sptas.R;

public class WeiMiAppInfo {

	private static WeiMiAppInfo instance = null;

	public static WeiMiAppInfo getInstance() {
		if (instance == null)
			instance = new WeiMiAppInfo();
		return instance;
	}

	private WeiMiAppInfo() {
		super();
	}

	public String getShareUrl() {
		return "http://app.example";
	}

	public String getSMSTxt() {
		return  WeiMiApplication.getApplication().getString(R.string.shared_sms_content);
	}

	public String getWeiXinQQTxt() {
		return  WeiMiApplication.getApplication().getString(R.string.shared_weixin_qq_content);
	}
	
	public String getWebpageTxt() {
		return  WeiMiApplication.getApplication().getString(R.string.shared_web_page_content);
	}
}
