/*
 * Holds one template or component entry, serializable so it can travel in intent bundles and to
 * and from JSON. Instances come from creator with JSON, from a HuaXuCmptType (already marked
 * downloaded), or from the boolean constructor for the local default entry. getJson writes the
 * same eight keys that creator reads. defualtTmpl, download, matId and hintName never appear in
 * that JSON.
 */
package com.drarazo.weimi.matter.act.tmpl;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HuaXuCmptInfo  implements  Serializable {

	/**
	 * Serialized copies carry this value, and reading them fails if it changes.
	 */
	private static final long serialVersionUID = 2135646397391805990L;
    private String id ; 
    private String thumbnails ;
    private String name;
    private String desc ; 
    private double price = 0 ; 
    private String html_url ;
    private String zip_url  ;
    private long time = 0 ; 
    
    //本地的花絮模版
    private boolean defualtTmpl = false ; 
    
    //是否下载过
    private boolean download = false ;
    
	private String matId ; 
    
    //窗口的Title
    private String hintName ; 
    
    
    public HuaXuCmptInfo() {
	}
    
    /**
     * Copies the type's hint into desc and sets download to true, so onItemClickLogic returns such
     * an entry without starting a download.
     */
    public HuaXuCmptInfo(HuaXuCmptType cmptType) {
    	id = cmptType.id ;
    	name = cmptType.name ; 
    	desc = cmptType.hint ; 
    	download = true ;
    	
	}
    
    public HuaXuCmptInfo(String id) {
    	this.id = id ;
	}
    
    public HuaXuCmptInfo(boolean defualtTmpl){
    	this.defualtTmpl = defualtTmpl ; 
    	this.id = "0" ;
    	this.time = 0L ; 
    	this.desc = "" ;
    	this.thumbnails = "assets://resources/ic_default_matter_tmpl.png";
    	this.name = "花絮" ;
    	this.hintName = "此刻的想法" ;
    }
    
    /**
     * These static checks go through valueBy, so any unknown or null id maps to NULL and each
     * check returns false.
     */
    public static boolean isListCmpt(String id){
    	return HuaXuCmptInfo.valueBy(id).isListCmpt() ;
    }
    
    public static boolean isStrokeCmpt(String id){
    	return HuaXuCmptInfo.valueBy(id).isStrokeCmpt() ;
    }
    
    public static boolean isSiteCmpt(String id){
    	return HuaXuCmptInfo.valueBy(id).isSiteCmpt() ;
    }
    
    public static boolean isDocCmpt(String id){
    	return HuaXuCmptInfo.valueBy(id).isDocCmpt() ;
    }

    public static HuaXuCmptType valueBy(String id){
    	return HuaXuCmptType.valueBy(id);
    }
    
    public static HuaXuCmptInfo getListCmpt(){ 
    	return new HuaXuCmptInfo(HuaXuCmptType.LIST) ;
    }
    
    public static HuaXuCmptInfo getSiteCmpt(){ 
    	return new HuaXuCmptInfo(HuaXuCmptType.SITE) ;
    }
    
    public static HuaXuCmptInfo getStrokeCmpt(){ 
    	return new HuaXuCmptInfo(HuaXuCmptType.STROKE) ;
    }
    
    public static HuaXuCmptInfo getDocCmpt(){ 
    	return new HuaXuCmptInfo(HuaXuCmptType.DOCS) ;
    }
    
    
    /**
     * Fixed component types with ids "4" to "7"; NULL, with empty strings, is the fallback for
     * unmatched ids.
     */
    public enum HuaXuCmptType{
    	
    	NULL("" , "" , "") ,
    	LIST("4" , "清单" , "清单标题"),
    	SITE("5" , "地点" , "地点备注说明"),
    	STROKE("6" , "行程规划" , "行程规划"),
    	DOCS("7" , "文件" , "文件备注说明");
    	
    	public String id = "";
    	public String name = "";
    	public String hint  = "" ; 
    	
    	private HuaXuCmptType(String id , String name , String hint ) {
    		this.id = id ;
    		this.name=name;
    		this.hint=hint;
		}
    	
    	/**
    	 * Compares the constants' ids against the argument, so a null argument matches none and
    	 * returns NULL. For example "6" gives STROKE and "9" gives NULL.
    	 */
    	public static HuaXuCmptType valueBy(String id){
    		HuaXuCmptType cmptType = NULL;
    		if(LIST.id.equals(id)){
    			cmptType = LIST ;
    		}else if(SITE.id.equals(id)){
    			cmptType = SITE ;
    		}else if(STROKE.id.equals(id)){
    			cmptType = STROKE ;
    		}else if(DOCS.id.equals(id)){
    			cmptType = DOCS ;
    		}
    		return cmptType ;
    	}
    	
    	public boolean isDefaultCmpt(){
    		// For an enum constant the id is fixed, so only NULL, whose id is empty, returns true
    		// here.
    		return NULL.id.equals(this.id) || "0".equals(this.id) || "default".equals(this.id);
    	}
    	
    	public boolean isListCmpt(){
        	return LIST.id.equals(id) ;
        }
    	
    	public boolean isStrokeCmpt(){
        	return STROKE.id.equals(id) ;
        }
    	
    	public boolean isSiteCmpt(){
        	return SITE.id.equals(id) ;
        }
    	
    	public boolean isDocCmpt(){
        	return DOCS.id.equals(id) ;
        }
    }
    
    
    /**
     * Builds the object key by key. If JSONStringer throws, for example on a NaN price, the
     * partial text is dropped and "{}" is returned.
     */
    public String getJson() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("id").value(id) ;
			jsonStringer.key("name").value(name) ;
			jsonStringer.key("thumbnails").value(thumbnails) ;
			jsonStringer.key("desc").value(desc) ;
			jsonStringer.key("html_url").value(html_url) ;
			jsonStringer.key("zip_url").value(zip_url) ;
			jsonStringer.key("price").value(price) ;
			jsonStringer.key("time").value(time) ;
			jsonStringer.endObject();
		} catch (JSONException ignore) { 
			return new JSONObject().toString() ; 
		}
		return jsonStringer.toString();
	}
    
    
    /**
     * Fills only keys that are present. A JSONException, such as a non-numeric price, stops the
     * fields after it but keeps those already set, in the order id, name, thumbnails, desc,
     * html_url, zip_url, price, time.
     */
    public static HuaXuCmptInfo creator(JSONObject json){
    	HuaXuCmptInfo  matterTemplate = new HuaXuCmptInfo();
    	try {
    		if(json.has("id"))matterTemplate.setId(json.getString("id"));
    		if(json.has("name"))matterTemplate.setName(json.getString("name"));
    		if(json.has("thumbnails"))matterTemplate.setThumbnails(json.getString("thumbnails"));
    		if(json.has("desc"))matterTemplate.setDesc(json.getString("desc"));
    		if(json.has("html_url"))matterTemplate.setHtml_url(json.getString("html_url"));
    		if(json.has("zip_url"))matterTemplate.setZip_url(json.getString("zip_url"));
    		if(json.has("price"))matterTemplate.setPrice(json.getDouble("price"));
    		if(json.has("time"))matterTemplate.setTime(json.getLong("time"));
    	} catch (JSONException e) {  
    	}
    	return matterTemplate; 
    }
    
    /**
     * Text that fails to parse leaves an empty JSONObject, which yields an entry with null strings
     * and zero price and time.
     */
    public static HuaXuCmptInfo creator(String jstr){
    	JSONObject jsonObject   = new JSONObject() ;
    	try {
    		jsonObject = new JSONObject(jstr) ; 
    	} catch (JSONException e) {
    	}
    	return creator(jsonObject); 
    }

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHtml_url() {
		return html_url;
	}

	public void setHtml_url(String html_url) {  
		this.html_url = html_url;
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isDefualtTmpl() {
		return defualtTmpl;
	}

	public void setDefualtTmpl(boolean defualtTmpl) {
		this.defualtTmpl = defualtTmpl;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public String getMatId() {
		return matId;
	}

	public void setMatId(String matId) {
		this.matId = matId;
	}

	public String getHintName() {
		return hintName;
	}

	public void setHintName(String hintName) {
		this.hintName = hintName;
	}
   
}
