/*
 * Holds one payment record (who paid, the matter the fee is for, and the trade time) on top of the
 * fee, description, mime type and extension data inherited from V2AbsInfo. getAddData turns a list
 * of records into a JSON array, one object per record with UID, FEE and EXTD.
 */
package com.drarazo.weimi.matter.account;

import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.matter.MatterInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2TollInfo extends V2AbsInfo{

	private static final long serialVersionUID = 5430173211871082360L;
	
	private PersonInfo personInfo =  new PersonInfo();//支付的用户信息
	private MatterInfo matterInfo = new MatterInfo();//该笔费用所对应的事情
	private String time = "";//交易时间
	
	/**
	 * Only the four inherited fields are copied; person, matter and time keep their empty defaults
	 * until set.
	 */
	public V2TollInfo(V2AbsInfo absInfo){
		desc = absInfo.getDesc();
		extInfo = absInfo.getExtInfo();
		FEE = absInfo.getFEE();
		mime = absInfo.getMime();
	}

	public PersonInfo getPersonInfo() {
		return personInfo;
	}

	public void setPersonInfo(PersonInfo personInfo) {
		this.personInfo = personInfo;
	}

	public MatterInfo getMatterInfo() {
		return matterInfo;
	}

	public void setMatterInfo(MatterInfo matterInfo) {
		this.matterInfo = matterInfo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public static JSONArray getAddData(List<V2TollInfo> tolls){
		JSONArray array = new JSONArray();
		try{
			for(V2TollInfo t:tolls){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("UID", t.getPersonInfo().getId());					//用户ID
				jsonObject.put("FEE", t.getFEE());							//交易额
				JSONObject EXTD = new JSONObject();
				// A failure here drops only this record's EXTD; the object is still added with UID
				// and FEE.
				try {
					EXTD.put("MIME", t.getMime());
					EXTD.put("DESC", t.getDesc());		
					jsonObject.put("EXTD", t.getExtInfo().getJson(EXTD.toString()));	//扩展信息
				}catch(JSONException e){
					e.printStackTrace();
				}
				array.put(jsonObject);
			}
		}catch(JSONException e){}
		return array;
	}
}
