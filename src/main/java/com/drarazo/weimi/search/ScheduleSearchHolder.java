/*
 * Parses searched schedules with ScheduleInfo.getInfos, formats each one, and saves or updates it
 * in the local store for user cuid. It returns the same list, so the objects the caller gets are
 * the ones that were saved.
 */
package com.drarazo.weimi.search;

import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.matter.schedule.ScheduleInfo;

import java.util.List;

import org.json.JSONArray;

public class ScheduleSearchHolder {

	// 查询过滤
    public static List<ScheduleInfo> filter(JSONArray SCHES,String cuid ) {  
		 List<ScheduleInfo> datas = ScheduleInfo.getInfos(SCHES);
		 for (ScheduleInfo sch : datas) {
			 sch.fmtScheduleData(); 
			 ScheduleInfoHolder.getInstance().saveOrUpdate(sch, true, true,cuid); 
		}
		 return datas;
 	}


}
