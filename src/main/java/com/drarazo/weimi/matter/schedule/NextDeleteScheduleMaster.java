/*
 * Replays schedule deletions queued in the cache for one user. delete reads every
 * SCHEDULE_DELETE_HTTP entry for that user and sends a delete for each. A success removes the
 * entry, and a failure leaves it queued, so a later delete call sends it again.
 */
package com.drarazo.weimi.matter.schedule;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;

import java.util.List;

public interface NextDeleteScheduleMaster {

	class NextDeleteScheduleLogic implements DeleteSchedulePactMaster, DeleteSchedulePactMaster.OnDeleteSchedulePactListener{
 
		/**
		 * delete sets this before sending any request, so the success callbacks remove cache
		 * entries under the same user.
		 */
		private String cuid = "";
		
		private DeleteSchedulePactLogic deleteSchedulePactLogic = new DeleteSchedulePactLogic(this);

		@Override
		public void onPostSuccess(int status, String SCHDITMEID) {
			 CacheInfoHolder.delete(SCHDITMEID, CacheType.SCHEDULE_DELETE_HTTP,cuid);
		}

		@Override
		public void onPostFailure(int error, String SCHDITMEID) {}

		
		public void delete(String sessionId,String cuid){
			this.cuid = cuid;
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(cuid,CacheType.SCHEDULE_DELETE_HTTP);
			for (CacheInfo cacheInfo : cacheInfos) {
				deleteSchedulePactLogic.delete(sessionId, cacheInfo.getId(), cuid);
			}
		}
	}
}
