/*
 * Gson model for one entry of a list component's TASK_LST array, with a finished check based on
 * STATE.
 */
package com.drarazo.weimi.cmpts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.ModleInfo;

public class ListCmptItmInfo extends ModleInfo {

	private static final long serialVersionUID = 6387187058252576528L;

	/**
	 * Parses a JSON array of entries with a TypeToken and returns Gson's result as is; the adapter
	 * checks the result for null and for size before using it.
	 */
	public static List<ListCmptItmInfo> getObjs(String json) {
		List<ListCmptItmInfo> objs = new ArrayList<ListCmptItmInfo>();
		Type type = new TypeToken< List<ListCmptItmInfo> >() {
		}.getType();
		Gson gson = new Gson();
		List<ListCmptItmInfo> rst = gson.fromJson(json, type);
		return rst;
	}
	
	
	public boolean isFinished() {
		// Only the exact text "1" counts as finished, so "0", an empty string or a missing STATE
		// all count as unfinished.
		return  "1".equals(this.STATE);
	}
	
	/**
	 * ID : 1, STATE : 0, CNT : "测试1"
	 * 
	 */
	private String ID = "";
	private String STATE = "";
	private String CNT = "";

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getSTATE() {
		return STATE;
	}

	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}

	public String getCNT() {
		return CNT;
	}

	public void setCNT(String cNT) {
		CNT = cNT;
	}

}
