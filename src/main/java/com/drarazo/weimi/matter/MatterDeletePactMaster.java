/*
 * Deletes a matter on the server and reports the result to an OnMatterDeletePactListener.
 * deleteMatter posts SESSIONID, MATID and UID. Its callback accepts two kinds of STATUS as
 * success: 1, or any value that ResponseCode.DefaultValue.isDelete accepts. The actual status is
 * passed on with MATID and UID so the listener can tell these cases apart. Delivery is direct when
 * mHandler is null, and otherwise goes through what 0 and what 1 messages decoded by
 * mHandleMessage.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnMatterDeletePactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface MatterDeletePactMaster extends WeiMiPactMaster {
	
	public static class MatterDeletePactLogic 
		extends WeiMiPactMaster.WeiMiPactLogic<OnMatterDeletePactListener> {
		
		static final String URL = "/wxlh/matterManage/DeleteMatter_1.0.1";
		
		public MatterDeletePactLogic(Looper looper,
				OnMatterDeletePactListener mListener) {
			super(looper, mListener); 
		}
		public MatterDeletePactLogic(OnMatterDeletePactListener mListener) {
			super(mListener); 
		}
		
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			{
				Bundle bundle = msg.getData();
				// The bundle keys STATUS, MATID and UID must match those written in onSuccess
				// below.
				mListener.onMatterPostSuccess(bundle.getInt("STATUS"),bundle.getString("MATID"),bundle.getString("UID"));
			}
				break;
			case 1:
				mListener.onMatterPostFailure(msg.arg1);
				break;
			}
			return false;
		}
		
		public void deleteMatter(final String SESSIONID , final String MATID , final String UID){
			RequestParams mP = new RequestParams();
			mP.put("SESSIONID", SESSIONID);
			mP.put("MATID", MATID);
			mP.put("UID", UID);
			postData(WeiMiApplication.getBossWebURL() + URL, mP, new WeiMiPactListener() {
				
				@Override
				public void onSuccess(WeiMiJSON content) {
					// Defaults to 2, so a null reply or a missing STATUS fails unless isDelete(2)
					// is true.
					int STATUS = 2;
					if(content != null && content.has("STATUS") && !content.isNull("STATUS")){
						STATUS = content.getInt("STATUS");
					}

					// Fails only when STATUS is neither 1 nor a code isDelete accepts; both kinds
					// of success take the same delivery path.
					if(1 != STATUS &&  !ResponseCode.DefaultValue.isDelete(STATUS) ){
						onFailure(STATUS, String.valueOf(content));
					}else{
						if(mHandler == null){
							mListener.onMatterPostSuccess(STATUS,MATID,UID);
						}else{
							Bundle data = new Bundle();
							data.putString("MATID", MATID);
							data.putString("UID", UID);
							data.putInt("STATUS", STATUS);
							Message msg = new Message();
							msg.what = 0;
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
					}
				}

				@Override
				public void onFailure(int STATUS, String content) {
					if(mHandler == null){
						mListener.onMatterPostFailure(STATUS);
					}else{
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = STATUS;
						mHandler.sendMessage(msg);
					}
					
				}
			});
		}
		
	}
}
