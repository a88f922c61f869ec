/*
 * Resends cached MATTER_INVIT_EXT requests for a user. Each cache record is removed once its
 * resend succeeds or fails with a code below 1000.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;

import java.util.List;

public interface NextSendInvitExtMaster {
	
	public class NextSendInvitExtLogic implements MatterInvitExtPactMaster {
		
		private MatterInvitExtPactLogic matterInvitExtPactLogic = null;
		
		public NextSendInvitExtLogic(){
			matterInvitExtPactLogic = new MatterInvitExtPactLogic(new MatterInvitExtPactListener() {
				
				@Override
				public void onSuccess(int STATUS, String MATID, String CUID) {
					nextDo(MATID, CUID);
				}
				
				@Override
				public void onError(int errorCode, String MATID, String CUID) {
					// For example, code 500 deletes the record, while a code of 1000 or more keeps
					// it so the next nextSend call tries it again.
					if( errorCode < 1000 ){ // 不重发
						nextDo(MATID, CUID);
					}
				};
			});
		}
		
		final void nextDo(final String MATID, final String CUID){
			CacheInfoHolder.delete(MATID, CacheType.MATTER_INVIT_EXT, CUID);
		}
		
		public void nextSend(final String SESSIONID, final String CUID){
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(CUID, CacheType.MATTER_INVIT_EXT);
			for(CacheInfo cache: cacheInfos){
				// The cache id and body become the request's second and third arguments. Records
				// are deleted only from the listener callbacks, by MATID, and not here.
				matterInvitExtPactLogic.invitExt(SESSIONID, cache.getId(), cache.getBody(), CUID);
			}
		}
	}

}
