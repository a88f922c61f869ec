/*
 * Sends a request to watch a public matter, made of the session, matter id and user id, and
 * reports the result to a listener. A reply counts as success only when its STATUS is 1. A missing
 * or null STATUS is treated as 2 and goes down the failure path. When there is no handler the
 * listener is called on the callback thread. Otherwise results travel as handler messages: what 0
 * carries a bundle for success and what 1 carries the error code in arg1.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface PubMatterWatchPactMaster extends WeiMiPactMaster {

	public static class PubMatterWatchPactLogic extends WeiMiPactLogic<PubMatterWatchPactListener> {

		/**
		 * A relative path, added after getBossWebURL when the request is posted.
		 */
		static final String URL = "/wxlh/pubmatterManage/PubMatterWatch";

		public PubMatterWatchPactLogic(Looper looper,PubMatterWatchPactListener l) {
			super(looper,l);
		}
		
		public PubMatterWatchPactLogic(PubMatterWatchPactListener l) {
			super(l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			{
				Bundle bundle = msg.getData();
				// Reads back the three bundle keys that the success branch of watching writes.
				mListener.onMatterPostSuccess(bundle.getInt("STATUS"), bundle.getString("MATID"), bundle.getString("UID"));
				break;
			}

			case 1:
				mListener.onMatterPostFailure(msg.arg1);
				break;
			}
			// Returns false for every message, whether or not it was handled.
			return false;
		}
		
        /**
         * MATID and UID are final so the callback can capture them and pass them back unchanged on
         * success.
         */
        public void watching(String SESSIONID, final String MATID, final String UID){
			
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			params.put("UID", UID);
			
			postData(WeiMiApplication.getBossWebURL() + URL, params,new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					
					// The default of 2 makes a reply without STATUS fall into the failure branch.
					int status = 2;
					if(json!=null && json.has("STATUS") && !json.isNull("STATUS")){
						status = json.getInt("STATUS");
					}
					
					if(status==1){
						
						if(mHandler==null){
							mListener.onMatterPostSuccess(status,MATID,UID);
						}else{
							Bundle data = new Bundle();
							data.putString("MATID", MATID);
							data.putString("UID", UID);
							data.putInt("STATUS", status);
							Message msg = new Message();
							msg.what = 0;
							msg.setData(data);
							mHandler.sendMessage(msg);
						}

					}else{
						// Any status other than 1 becomes the error code, and the JSON text
						// becomes the message. For example, STATUS 0 ends in
						// onMatterPostFailure(0).
						onFailure(status, String.valueOf(json));
					}
					
				}

				@Override
				public void onFailure(int errorCode, String message) {
					
					if(mHandler==null){
						mListener.onMatterPostFailure(errorCode);
					}else{
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = errorCode;
						// The message goes into obj, but mHandleMessage passes only arg1 to the
						// listener, whose failure method takes just the code.
						msg.obj = message;
						mHandler.sendMessage(msg);
					}

				}
			});
			
		}
	
	}
	
	public static interface PubMatterWatchPactListener {
		
		void onMatterPostSuccess(int status,String MATID,String UID);

		void onMatterPostFailure(int errorCode);

	}
}
