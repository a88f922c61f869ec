/*
 * Resends acts that could not be sent while the network was down, in two separate flows. Creation
 * hands a list of acts to the create pact logic, and each success broadcasts the act, marks it
 * uploaded and saves it. Deletion reads the user's queued delete requests from the cache store and
 * sends one request per entry, and each success removes that entry. The failure callbacks change
 * nothing, so unsent data stays as it was.
 */
package com.drarazo.weimi.contact.act;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.AcqActInfoHolder;
import com.drarazo.weimi.db.CacheInfoHolder;

import java.util.List;

/**上次网络断开未发出的数据处理类
 * @category 投单数据的发送处理.
 * 
 */
public interface NextTransmitAcqActMaster {
	
	public static class NextTransmitAcqActLogic implements 
	                           AcqCreateActionPactMaster,
						       AcqCreateActionPactMaster.AcqCreateActionPactListener,
							   AcqActBroadcastMaster,
						       AcqDeleteActionPactMaster,
						       AcqDeleteActionPactMaster.AcqDeleteActionPactListener{
		
		private AcqCreateActionPactLogic acqCreateActionPactLogic;
		
		private AcqActBroadcastLogic acqActBroadcastLogic;
		
		private AcqDeleteActionPactLogic acqDeleteActionPactLogic;
		
		/**
		 * Each pact logic is given this object as its listener, so results come back through the
		 * onPost methods below.
		 */
		public NextTransmitAcqActLogic(){
			acqCreateActionPactLogic = new AcqCreateActionPactLogic(this);
			acqActBroadcastLogic = new AcqActBroadcastLogic();
			acqDeleteActionPactLogic = new AcqDeleteActionPactLogic(this);
		}
		
		/**网络断开以后，传送未成功发送的投单
		 * 
		 * @param sessionId
		 * @param acqActInfos
		 */
		public void transmitAcqActs4Create(final String sessionId, final List<AcqActInfo> acqActInfos){
			
			acqCreateActionPactLogic.createMatter(sessionId, acqActInfos);
			
		}
		
		/**
		 * Sends one delete for each cached entry of type ACQ_DELETE_ACT_HTTP for this user; when
		 * the cache has no such entries, nothing is sent.
		 */
		public void transmitAcqActs4Delete(final String sessionId, final String CUID){
			
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(CUID, CacheType.ACQ_DELETE_ACT_HTTP);
			for (CacheInfo cacheInfo : cacheInfos) {
				acqDeleteActionPactLogic.deleteMatter(sessionId, cacheInfo.getId(), CUID);
			}
		}
		

		@Override
		public void onPostSuccess(final String createTime, final AcqActInfo acqActInfo) {
			
			acqActBroadcastLogic.broadcastAcqAct(acqActInfo.getACTID(), acqActInfo.getCreator().getCID());
			
			// The flag is set after the broadcast and then saved under the creator's CID.
			acqActInfo.setIF_UPLOADED(AcqActInfoMaster.IF_UPLOAD_df.UPLOADED);
			AcqActInfoHolder.saveOrUpdate(acqActInfo, acqActInfo.getCreator().getCID());
			
		}

		@Override
		public void onPostFailure(final int error, final AcqActInfo matterAcqActInfo) {
		}

		@Override
		public void onPostSuccess(final String ACTID, final String CUID) {
			// A CacheInfo with the reported ID, the same type and the same CUID is built so the
			// matching queued delete request is removed.
			CacheInfo cacheInfo = new CacheInfo(ACTID, CacheType.ACQ_DELETE_ACT_HTTP, CUID);
			CacheInfoHolder.delete(cacheInfo);
		}

		@Override
		public void onPostFailure(final int error, final String ACTID, final String CUID) {
		}
		
	}

}
