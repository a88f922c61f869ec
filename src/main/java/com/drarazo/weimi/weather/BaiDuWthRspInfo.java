/*
 * Holds one parsed Baidu weather reply: a status code, status text, the reply date and the
 * per-city results, each read and written through plain getters and setters.
 */
package com.drarazo.weimi.weather;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.ModleInfo;

/**
 * 百度天气 JSON 应答: error 0 is success; results holds one entry per city asked for.
 */
public class BaiDuWthRspInfo extends ModleInfo {

	private static final long serialVersionUID = -6523914473061349410L;

	/**
	 * Starts at -1, not 0, so a reply whose error field was never filled does not read as success.
	 */
	private int error = -1;

	private String status = "";

	private String date = ""; // yyyy-MM-dd

	private List<BaiDuWthRstInfo> results = new ArrayList<BaiDuWthRstInfo>();

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<BaiDuWthRstInfo> getResults() {
		return results;
	}

	public void setResults(List<BaiDuWthRstInfo> results) {
		this.results = results;
	}

}
