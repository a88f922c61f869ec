/*
 * Holds one spending record for serialization. It adds a cost type, defaulting to the index of
 * DropTypeInfo.NULL, and an IFMATACCT flag to the shared V2AbsInfo fields. A static helper turns a
 * list of these records into a JSON array for an add request.
 */
package com.drarazo.weimi.matter.account;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2DropInfo extends V2AbsInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	/**
	 * Named values for IFMATACCT. The field starts at 0, which is neither of them.
	 */
	public static final int IFMATACCT_PERSON = 1;
	public static final int IFMATACCT_MATTER = 2;
	
	@Expose
	private int COSTTYPE = DropTypeInfo.NULL.index;
	
	@Expose
	private int IFMATACCT = 0;
	
	/**
	 * Copies only desc, extInfo, FEE and mime. COSTTYPE and IFMATACCT keep their defaults until
	 * their setters are called.
	 */
	public V2DropInfo(V2AbsInfo absInfo) {
		this.desc = absInfo.getDesc();
		this.extInfo = absInfo.getExtInfo();
		this.FEE = absInfo.getFEE();
		this.mime = absInfo.getMime();
		
	}

	/**
	 * Each element starts from getJson(false). Under "EXTD" it gets whatever the ext info's
	 * getJson returns, given a JSON string that holds the item's MIME and DESC. If that step
	 * throws a JSONException, the trace is printed and the object is still added without EXTD.
	 */
	public static JSONArray getAddData(List<V2DropInfo> tolls){
		JSONArray array = new JSONArray();
		for(V2DropInfo t : tolls){
			JSONObject jsonObject = t.getJson(false);
			JSONObject EXTD = new JSONObject() ;
			try {
				EXTD.put("MIME", t.getMime());
				EXTD.put("DESC", t.getDesc());
				jsonObject.put("EXTD", t.getExtInfo().getJson(EXTD.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(jsonObject);
		}
		return array;
	}

	public int getCOSTTYPE() {
		return COSTTYPE;
	}

	public void setCOSTTYPE(int cOSTTYPE) {
		COSTTYPE = cOSTTYPE;
	}

	public int getIFMATACCT() {
		return IFMATACCT;
	}

	public void setIFMATACCT(int iFMATACCT) {
		IFMATACCT = iFMATACCT;
	}
		
}
