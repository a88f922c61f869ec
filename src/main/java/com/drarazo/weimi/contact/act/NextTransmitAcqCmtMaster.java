/*
 * Resends comments that were not sent last time, using requests queued per user in the cache
 * store. Creation parses every queued create entry into a comment and sends them all in one batch;
 * a success broadcasts the comment and removes its queue entry. Deletion sends one request per
 * queued delete entry, whose body carries the act ID, and a success removes that entry. The
 * failure callbacks change nothing, so those entries stay queued.
 */
package com.drarazo.weimi.contact.act;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**上一次未发送的点评发送逻辑实现
 * @category 点评的创建和删除。
 * 
 */
public interface NextTransmitAcqCmtMaster {
	
	public static class NextTransmitAcqCmtLogic implements 
	                                   AcqCreateCommentPactMaster,
							           AcqCreateCommentPactMaster.AcqCreateCommentPactListener,
								       AcqCmtBroadcastMaster,
								       AcqDeleteCmtPactMaster,
								       AcqDeleteCmtPactMaster.AcqDeleteCmtPactListener{
		
		private AcqCmtBroadcastLogic acqCmtBroadcastLogic;
		
		private AcqCreateCommentPactLogic acqCreateCommentPactLogic;
		
		private AcqDeleteCmtPactLogic deleteCmtPactLogic;
		
		public NextTransmitAcqCmtLogic(){
			acqCmtBroadcastLogic = new AcqCmtBroadcastLogic();
			acqCreateCommentPactLogic = new AcqCreateCommentPactLogic(this);
			deleteCmtPactLogic = new AcqDeleteCmtPactLogic(this);
		}
		
		public void transmitTitbits4Create(final String sessionId, final String CUID){
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(CUID, CacheType.ACQ_ACT_CMTS_HTTP_CREATE);
			List<AcqCmtInfo> commentsInfos = new ArrayList<AcqCmtInfo>();
			for (CacheInfo cacheInfo : cacheInfos) {
				try {
					JSONObject json = new JSONObject(cacheInfo.getBody());
					commentsInfos.add(AcqCmtInfo.creator(json));
				} catch (Exception e) {
					// An entry whose body is not valid comment JSON is removed from the cache and
					// skipped, so it is never retried.
					CacheInfoHolder.delete(cacheInfo);
				}
			}

			// This is called once with the whole list, even when the list is empty.
			acqCreateCommentPactLogic.createAcqCmt(sessionId, commentsInfos);
			
		}
		
		/**删除点评
		 * @param sessionId
		 * @param CUID
		 */
		public void transmitTitbits4Delete(final String sessionId, final String CUID){
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(CUID, CacheType.ACQ_DELETE_CMT_HTTP);
			for(final CacheInfo cache : cacheInfos){
				deleteCmtPactLogic.deleteAcqCmt(sessionId, cache.getBody(), cache.getId(), CUID);
			}
		}
		
		@Override
		public void onPostSuccess(final String CMTCT, final AcqCmtInfo acqCmtInfo) {
			
			acqCmtBroadcastLogic.broadcastAcqCmts(acqCmtInfo.getAcqActInfo().getACTID(), acqCmtInfo.getCMTID(), acqCmtInfo.getCreator().getCID());
			
			// The queued create entry is found by its comment ID, its type and the creator's CID.
			CacheInfoHolder.delete(acqCmtInfo.getCMTID(), CacheType.ACQ_ACT_CMTS_HTTP_CREATE, acqCmtInfo.getCreator().getCID());
			
		}

		@Override
		public void onPostFailure(final int error, final AcqCmtInfo acqCmtInfo) {
		}

		@Override
		public void onPostSuccess(int status, final String ACTID, final String CMTID, final String CUID) {
			CacheInfo cacheInfo = new CacheInfo(CMTID, CacheType.ACQ_DELETE_CMT_HTTP, CUID);
			// The body is set to the act ID, matching how queued delete entries carry it, so the
			// delete targets the same record.
			cacheInfo.setBody(ACTID);
			CacheInfoHolder.delete(cacheInfo);
			
		}

		@Override
		public void onPostFailure(int status, final String ACTID, final String CMTID, final String CUID) {
		}
		
	}

}
