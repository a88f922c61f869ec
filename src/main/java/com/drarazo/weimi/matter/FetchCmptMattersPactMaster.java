/*
 * Posts the session, user id and creation types to the server and hands the returned MATIDS array,
 * or an error code, to a listener. Without a handler the listener is called at once on the calling
 * thread; otherwise the result travels as a Message and mHandleMessage calls the listener on the
 * handler's thread, with what 0 meaning success and 1 meaning error.
 */
package com.drarazo.weimi.matter;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface FetchCmptMattersPactMaster extends WeiMiPactMaster{
	
	interface FetchCmptMattersPactListener {
		void onSuccess(JSONArray MATIDS);
		
		void onError(int errorCode);
	}


	
	static  class FetchCmptMattersPactLogic extends WeiMiPactLogic<FetchCmptMattersPactListener>{

		public FetchCmptMattersPactLogic(FetchCmptMattersPactListener listener) {
			super(listener);
		}

		public FetchCmptMattersPactLogic(Looper looper,
				FetchCmptMattersPactListener listener) {
			super(looper, listener);
		}
		
		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListener.onSuccess( (JSONArray)msg.obj);
				break;
			case 1:
				mListener.onError(msg.arg1);
				break;
			}
			return false;
		}
		
		/**
		 * Leaves what at the Message default of 0, which mHandleMessage reads as success.
		 */
		final void onSuccessMessage(JSONArray MATIDS) {
			if (mHandler == null) {
				mListener.onSuccess(MATIDS);
			} else {
				Message msg = new Message();
				msg.obj = MATIDS;
				mHandler.sendMessage(msg);
			}
		}

		public void onFailureMessage(int errorCode) {
			if (mHandler == null) {
				mListener.onError(errorCode);
			} else {
				Message msg = new Message();
				msg.arg1 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
			
		static final String URL = "/wxlh/matterManage/GetSpecificMatter";
		public void fetch(String SESSIONID , String UID,String creatTypes) {

			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("MATCTTYPES", creatTypes);

			String url = WeiMiApplication.getBossWebURL() + URL;
			this.postData(url, params, new WeiMiPactListener() {

				public void onSuccess(WeiMiJSON json) {
					// STATUS defaults to 2, so a reply without it is reported as error 2; only
					// status 1 succeeds, and MATIDS is an empty array when absent.
					int status = 2;
					JSONArray MATIDS = new JSONArray();
					if (json.has("STATUS") && !json.isNull("STATUS")) {
						status = json.getInt("STATUS");
					}
					if(json.has("MATIDS")){
					   MATIDS  = json.getJSONArray("MATIDS");
					}
					
					if (status == 1) {
						onSuccessMessage(MATIDS);
					}	else {
						onFailureMessage(status);
					} 
				}

				// The transport status becomes the error code; errorString is dropped.
				public void onFailure(int status , String errorString ) {
					onFailureMessage(status);
				}

			});
			
		}
		
	}	


}
