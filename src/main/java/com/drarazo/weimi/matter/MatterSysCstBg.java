/*
 * Holds one background-image entry (file id, description, time, state, download flag and sort key)
 * and converts it to and from JSON. creator accepts a string or a JSONObject and fills only the
 * keys present. getJson writes every field except the download flag, so that flag stays local and
 * a round trip resets it to 0.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.image.ImageExtInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MatterSysCstBg implements Serializable,ImageExtInfo { 
	
	private static final long serialVersionUID = 8490172575946209363L;
	private String fid;/*文件标识*/
	private String des;/*描述信息*/
	private long time;/*时间*/
	private int state = 1;/*状态*/
	/**
	 * Only 1 counts as downloaded in isDownload; any other value, including the default 0, reads
	 * as not downloaded.
	 */
	private int download = 0;/*下载状态：1-已经下载*/
	private String sort_key = "";/*排序关键字*/
	
	public boolean isDownload(){
		return download == 1;
	}

	public static JSONObject getJson(MatterSysCstBg cstmbg){
		JSONObject json = new JSONObject();
		
		try {
			json.put("fid", cstmbg.fid); 
			json.put("des", cstmbg.des);
            json.put("time", cstmbg.time);
            json.put("state", cstmbg.state); 
            json.put("sort_key", cstmbg.sort_key); 
		} catch (JSONException e) { }
		
		return json;
	}
	
	public JSONObject getJson(){
		return getJson(MatterSysCstBg.this);
	}
	
    public static MatterSysCstBg creator(String jstr){
        JSONObject json = new JSONObject();

        try {
            json = new JSONObject(jstr);
        } catch (JSONException e) { 
            // Text that is not valid JSON yields an entry with all defaults: state 1, download 0,
            // empty sort key, null fid and des, and time 0.
            json = new JSONObject();
        }
        
        return creator(json);
    }
    
    public static MatterSysCstBg creator(JSONObject json){
    	 MatterSysCstBg cstmbg = new MatterSysCstBg();
        try { 
            if (json.has("fid")) {
            	cstmbg.setFid(json.getString("fid"));
            }
            if (json.has("des")) {
            	cstmbg.setDes(json.getString("des"));
            }
            if (json.has("time")) {
            	cstmbg.setTime(json.getLong("time"));
            }
            if (json.has("state")) {
            	cstmbg.setState(json.getInt("state"));
            }
            if (json.has("sort_key")) {
            	cstmbg.setSort_key(json.getString("sort_key"));
            }  
        } catch (JSONException e) {} 
        return cstmbg;
    }  
    
    // --------------------------------------------------- GETTER AND SETTER
    
	@Override
    public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	@Override
    public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getDownload() {
		return download;
	}
	public void setDownload(int download) {
		this.download = download;
	}
    public String getSort_key() {
		return sort_key;
	}
	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}
}
