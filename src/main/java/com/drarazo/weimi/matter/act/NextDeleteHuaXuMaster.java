/*
 * Replays huaxu deletions that are queued as HUAXU_DELETE_HTTP cache rows. delete stores cuid and
 * sends one delete per row through either the public-action pact or the huaxu pact. onPostSuccess
 * then removes the row for that cuid.
 */
package com.drarazo.weimi.matter.act;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.matter.listener.OnHuaXuDeletePactlListener;
import com.drarazo.weimi.matter.open.DeletePubActionPactMaster;

import java.util.List;

public interface NextDeleteHuaXuMaster {

	static class NextDeleteHuaXuLogic implements HuaXuDeletePactMaster,
			OnHuaXuDeletePactlListener, DeletePubActionPactMaster {

		/**
		 * Set by delete before any request is sent; onPostSuccess uses it to find the row to
		 * remove.
		 */
		private String cuid="";
		private HuaXuDeletePactLogic huaxuCreatePactLogic = new HuaXuDeletePactLogic(this);
		private DeletePubActionPactLogic deletePubActionPactLogic = new DeletePubActionPactLogic(this);
		
		@Override
		public void onPostSuccess(int status, String MATID, String ACTID) {
			// 发送成功，在数据表CacheInfoHolder中删除
			CacheInfoHolder.delete(ACTID, CacheType.HUAXU_DELETE_HTTP, cuid);
		}

		/**
		 * On failure the row stays cached, so a later delete call sends it again.
		 */
		@Override
		public void onPostFailure(int error, String MATID, String ACTID) { 
		}
		
		public void delete(String sessionId, String cuid) {
			this.cuid = cuid;
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(cuid, CacheType.HUAXU_DELETE_HTTP);
			for(CacheInfo cacheInfo : cacheInfos){
				// Each row's id is checked with isOpenFlag to pick which delete pact is used; the
				// row's body goes in the MATID position.
				if(MatterHuaXuInfo.isOpenFlag(cacheInfo.getId())){
					deletePubActionPactLogic.delete(sessionId, cacheInfo.getBody(), cacheInfo.getId(), cuid);
				} else {
					huaxuCreatePactLogic.delete(sessionId, cacheInfo.getBody(), cacheInfo.getId(), cuid);
				}
			}
		}
		
	}
	
}
