/*
 * Carries what one history row needs to bind: position, session, the item, and an optional
 * listener and upload handler.
 */
package com.drarazo.weimi.matter.act.v2;

import com.drarazo.weimi.file.upload.FileMultiPartHandler;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.timeline.V2TimeLineOptMaster;

public class V2HuaXuItemRowInfo {

	public int position;
	public String session ;
	public MatterHuaXuInfo huaXuInfo ;
	public V2TimeLineOptMaster.V2TimeLineOptListener timeLineOptListener ;
	public FileMultiPartHandler fileUploadHandler;	 	  
 
	public V2HuaXuItemRowInfo(){
	 
	}
	/**
	 * Only position, session and item are set; timeLineOptListener and fileUploadHandler stay null
	 * until assigned.
	 */
	public static V2HuaXuItemRowInfo builder(int position, String session, MatterHuaXuInfo item ){
		V2HuaXuItemRowInfo info = new V2HuaXuItemRowInfo();
		info.position = position;
		info.session = session;
		info.huaXuInfo = item;
 		return info;
	}
	
 	
}
