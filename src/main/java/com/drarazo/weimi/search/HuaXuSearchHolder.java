/*
 * Hands the searched action array and its length to the HuaXuAssembleHolder singleton's local
 * database update and returns the list that update produces.
 */
package com.drarazo.weimi.search;

import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

import java.util.List;

import org.json.JSONArray;

public class HuaXuSearchHolder {
	
 
	
	
	// 查询过滤
    public static List<MatterHuaXuInfo> filter(JSONArray ACTS,String cuid ) {  
		 // ACTS must be non-null because its length is read before the call.
		 return  HuaXuAssembleHolder.getInstance().updateLocalDB(ACTS.length(), ACTS, cuid);
 	}


}
