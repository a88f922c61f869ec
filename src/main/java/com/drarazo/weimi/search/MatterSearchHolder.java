/*
 * Builds the list of matters to show from search results. Invite states are indexed by matter id
 * and their deletion and receipt flags are copied onto the matching matters. Matters that user
 * cuid has quit, or that are deleted, are then dropped, and server order is kept.
 */
package com.drarazo.weimi.search;

import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInviteState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MatterSearchHolder {

	// 查询过滤
    public static List<MatterInfo> filter(JSONArray MATS,JSONArray INVTSTA ,String cuid) {  
		List<MatterInfo> datas = new ArrayList<MatterInfo>();  
		Map<String,MatterInviteState> mats_states = new HashMap<String,MatterInviteState>();
		// A null INVTSTA leaves every matter's flags as parsed. If two states share a MATID, the
		// later one replaces the earlier.
		if( INVTSTA!= null ){
			for (int i = 0; i < INVTSTA.length(); i++){  
				MatterInviteState state = MatterInviteState.creator(INVTSTA.optJSONObject(i));
				mats_states.put(state.getMATID() ,state );
			}
		}
		
		for (int i = 0; i < MATS.length(); i++) {   
			MatterInfo info = MatterInfo.paser4Synchronous(MATS.optJSONObject(i)) ;
			// Flags are copied before the filter below, so that filter sees the invite state's
			// values.
			if ( mats_states.containsKey(info.getId()) ){
				MatterInviteState state = mats_states.get(info.getId());
				info.setIf_DEL(state.getIf_DEL() );
				info.setIf_REC(state.getIf_REC() );
			} 
			if(!info.isQuited(cuid) && !info.isDeleted()){
				datas.add (info);
			} 
		} 
		
		return datas;
	} 
	

}
