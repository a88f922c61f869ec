/*
 * Holds one entry of the matter dynamics list: its kind, the matter it refers to, the newest huaxu
 * info, a timestamp, a source, notification info, and watched and clear flags. setMatterInfo
 * copies the id and ACTNUMS out of a MatterInfo, and optionally its notification fields too, while
 * getTag turns the timestamp into a display tag through Timer.
 */
package com.drarazo.weimi.matter.v2;

import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.HuaXuJsonInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;

import org.bu.android.misc.Timer;

public class DynamicMatterInfo {

	/**
	 * Kept separate from id: setMatterInfo never touches it, and only set_id changes it.
	 */
	private String _id = "";
	//动态 id
	private String id = "";
	private int ACTNUMS = 0; 
	//动态是否被看过了
	private boolean watched = true; 
	//动态时间戳
	private String timestamp  = ""; 
	
	private boolean clear = false;
	
	//动态类型
	private DynamicMatterType dtype = DynamicMatterType.FLAG_NULL;

	//动态中的 matter info
	private MatterInfo matterInfo = new MatterInfo();
	
	//动态中 最新的 huaxu info
	private MatterHuaXuInfo lasterHuaXuInfo = new MatterHuaXuInfo();
	
	//动态从来的地方
	private String from = "";
	
	private MatterNotiInfo notiInfo = new MatterNotiInfo();
	
	public DynamicMatterInfo(DynamicMatterType dtype) {
		this.dtype = dtype;
		// A new entry is stamped with the current time; setMatterInfo with replaceNoti, or
		// setTimestamp, replaces it later.
		this.timestamp = Timer.getTimeStamp(System.currentTimeMillis());//当前时间戳
	}
	
	public void setMatterInfo(MatterInfo matterInfo,boolean replaceNoti){
		this.matterInfo = matterInfo;
		
		this.id = matterInfo.getId();
		this.ACTNUMS = matterInfo.getACTNUMS();
		
		// With replaceNoti false the entry keeps its own timestamp, from and notiInfo, so only the
		// matter, id and counter change.
		if(replaceNoti){
			this.timestamp = matterInfo.getTimestamp();
			this.from = matterInfo.getFrom();
			this.notiInfo = matterInfo.getNotiInfo();
		}
		
		// Only the first ACTS entry becomes the newest huaxu info; a null or empty list, or a null
		// first entry, leaves the previous value in place.
		if(null != matterInfo.getACTS() && matterInfo.getACTS().size() > 0){
			HuaXuJsonInfo huaXuJsonInfo = matterInfo.getACTS().get(0);
			if(null != huaXuJsonInfo ){
				lasterHuaXuInfo = MatterHuaXuInfo.creator( huaXuJsonInfo.getJson() );
			}
		}
		
	}
	
	public void setLasterHuaXuInfo(HuaXuJsonInfo huaXuJsonInfo){
		this.lasterHuaXuInfo = MatterHuaXuInfo.creator( huaXuJsonInfo.getJson() );
	}
	
	public void setLasterHuaXuInfo(MatterHuaXuInfo lasterHuaXuInfo){
		this.lasterHuaXuInfo =  lasterHuaXuInfo;
	}
	
	public String getTag(){
		return getTag(true);
	}
	
	public String getTag(boolean hasWeek){
		// The stored timestamp string is turned back into a long and formatted with Timer's
		// SDF_YUE_RI format; getTag() makes the same call with hasWeek true.
		return Timer.getMatterTag(Timer.getSDF_YUE_RI(), Timer.getTimestampLon( this.timestamp ), hasWeek, true );
	}
	
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public int getACTNUMS() {
		return ACTNUMS;
	}
	public void setACTNUMS(int aCTNUMS) {
		ACTNUMS = aCTNUMS;
	}
	public boolean isWatched() {
		return watched;
	}
	public void setWatched(boolean watched) {
		this.watched = watched;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public MatterHuaXuInfo getLasterHuaXuInfo() {
		return lasterHuaXuInfo;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public MatterNotiInfo getNotiInfo() {
		return notiInfo;
	}

	public void setNotiInfo(MatterNotiInfo notiInfo) {
		this.notiInfo = notiInfo;
	}

	public MatterInfo getMatterInfo() {
		return matterInfo;
	}

	public DynamicMatterType getDtype() {
		return dtype;
	}

	public void setDtype(DynamicMatterType dtype) {
		this.dtype = dtype;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public boolean isClear() {
		return clear;
	}

	public void setClear(boolean clear) {
		this.clear = clear;
	}
	
}
