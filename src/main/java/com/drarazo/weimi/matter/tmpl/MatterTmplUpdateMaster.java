/*
 * Refreshes the locally cached matter templates for one user: it requests the template list
 * without a Looper, so the listener runs on the response callback itself, and it saves only a
 * non-empty result, while errors are ignored.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.db.MatterTmplInfoHolder;

import org.json.JSONArray;

public interface MatterTmplUpdateMaster {

	public static class MatterTmplUpdateLogic {
		
		public void update(String cuid){
			new MatterTmptListProtocolMaster.MatterTmptListProtocolLogic(new MatterTmptListProtocolMaster.MatterTmptListProtocolListener() {
				
				@Override
				public void onSuccess(int code, String matter_template_time,
						JSONArray matterTmpls) {
					
					if(null != matterTmpls && matterTmpls.length() > 0){
						//存入缓存
						MatterTmplInfoHolder.saveOrUpdate(matterTmpls, cuid);
					}
					
				}
				
				@Override
				public void onError(int code, int statusCode) {
					
				}
			}).requestMatterList(cuid);
			
		}
		
	}
	
}
