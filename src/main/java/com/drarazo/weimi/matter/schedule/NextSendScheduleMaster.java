/*
 * Sends locally held schedules to the server as new ones, one create request each. Each schedule
 * the server accepts is saved through ScheduleInfoHolder under the same user, and failures are
 * ignored.
 */
package com.drarazo.weimi.matter.schedule;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ScheduleInfoHolder;

import java.util.List;

public interface NextSendScheduleMaster {

	class NextTransmitScheduleLogic implements EditSchedulePactMaster, EditSchedulePactMaster.OnEditSchedulePactListener {
		
		private String cuid = "";
		/**
		 * false selects create mode, so each request goes to CreateSchedule with the user id sent
		 * as CID.
		 */
		private EditSchedulePactLogic createSchedulePactLogic = new EditSchedulePactLogic(false, this);
		

		public void transmitSchedule(String sessionId,List<ScheduleInfo> scheduleInfos,final String UID){	
			cuid = UID;
			for (ScheduleInfo sheduleInfo : scheduleInfos) {
				createSchedulePactLogic.edit(WeiMiApplication.getSessionId(), sheduleInfo,cuid);
			}
		}

		@Override
		public void onEditSuccess(long ACTCTM, ScheduleInfo sheduleInfo) {
			// The schedule saved here is the one that was sent, because a success passes it
			// through unchanged.
			ScheduleInfoHolder.getInstance().saveOrUpdate(sheduleInfo, false, true,cuid);
		}

		@Override
		public void onEditFailure(int error, ScheduleInfo sheduleInfo) {}
		
	}

}
