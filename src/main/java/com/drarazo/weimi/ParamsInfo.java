/*
 * Holds the platform parameters as strings. It decides whether the server's version is newer than
 * the installed one by comparing the dot-separated numbers part by part.
 */
package com.drarazo.weimi;

import android.content.Context;

import java.io.Serializable;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.VersionHolder;

/**
 * 平台参数 (WlhClientGetPlatParam)
 */
public class ParamsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 心跳间隔 */
	private String HF = "";
	/** 升级地址 */
	private String DURI = "";
	/** 最新版本 */
	private String VR = "";
	/** 升级内容 */
	private String UPCONT = "";
	/** 强制升级 */
	private String FORCE = "";

	/** 服务端版本比当前版本新 */
	public boolean hasNewVerson(Context context) {
		if (StringUtils.isEmpty(VR)) {
			return false;
		}
		// Example: server 1.10 against installed 1.9 gives the parts 1,10 and 1,9. The second pair
		// differs and 10 > 9, so it returns true. A missing part counts as 0, so 1.2 equals 1.2.0
		// and the result is false.
		String[] news = VR.trim().split("\\.");
		String[] curs = String.valueOf(VersionHolder.getVersionName(context)).trim().split("\\.");
		for (int i = 0; i < Math.max(news.length, curs.length); i++) {
			int n = i < news.length ? toInt(news[i]) : 0;
			int c = i < curs.length ? toInt(curs[i]) : 0;
			if (n != c) {
				return n > c;
			}
		}
		return false;
	}

	/**
	 * Non-digits are stripped first, so 3b reads as 3. A part with no digits at all makes parseInt
	 * fail and counts as 0.
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	public String getHF() {
		return HF;
	}

	public void setHF(String hF) {
		HF = hF;
	}

	public String getDURI() {
		return DURI;
	}

	public void setDURI(String dURI) {
		DURI = dURI;
	}

	public String getVR() {
		return VR;
	}

	public void setVR(String vR) {
		VR = vR;
	}

	public String getUPCONT() {
		return UPCONT;
	}

	public void setUPCONT(String uPCONT) {
		UPCONT = uPCONT;
	}

	public String getFORCE() {
		return FORCE;
	}

	public void setFORCE(String fORCE) {
		FORCE = fORCE;
	}
}
