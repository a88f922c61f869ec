/*
 * Keeps one shared object that asks the server for a share link to a matter. On success it saves
 * the returned short link through ShareUrlInfoHolder under the matter's id with the MATTER type;
 * failures are ignored.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.db.ShareUrlInfoHolder;
import com.drarazo.weimi.share.ShareUrlInfo;

public interface MatterShareUrlMaster {
     
	class MatterShareUrlLogic implements MatterShareUrlPactMaster{
		
		/**
		 * Created lazily on the first getInstance call and reused afterwards.
		 */
		private static MatterShareUrlLogic  instance = null;
		
		public static MatterShareUrlLogic getInstance(){
			if(instance == null){
				instance = new MatterShareUrlLogic();
			}
			return instance;
		}
		
		private MatterShareUrlLogic() {}
		
		/**
		 * Built once when the single instance is constructed, so every requestUrl call goes
		 * through the same request object and listener.
		 */
		private MatterShareUrlPactLogic matterShareUrlPactLogic = mkMatterShareUrlPactLogic();
		
		private MatterShareUrlPactLogic mkMatterShareUrlPactLogic(){
			final MatterShareUrlPactLogic _logic = new MatterShareUrlPactLogic(new MatterShareUrlPactListener(){
 
				@Override
				public void onPostSuccess(int rst,String shortUrl, MatterInfo matterInfo ) {
					ShareUrlInfoHolder.saveOrUpdate(new ShareUrlInfo(matterInfo.getId(), shortUrl, ShareUrlInfo.ShareUrlType.MATTER));
				}
				
				@Override
				public void onPostFailure(int error,MatterInfo matterInfo ) {
				}
			});
			return _logic;
		}
		 
		public void requestUrl( MatterInfo matterInfo ){
			matterShareUrlPactLogic.requestUrl(matterInfo);
		}
	}
}
