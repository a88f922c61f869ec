/*
 * Fetches one day's schedules for a user and hands the SCHEINFO array to an
 * OnGetSchedulePactListener. get posts the session, user and DAY, then routes the reply through
 * onSuccessMessage or onFailureMessage. Without a handler these call the listener directly;
 * otherwise they post a Message with what 0 or 1 for mHandleMessage to unpack.
 */
package com.drarazo.weimi.matter.schedule;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface GetDaySchedulePactMaster extends WeiMiPactMaster {
	
	class GetDaySchedulePactLogic extends WeiMiPactLogic<OnGetSchedulePactListener>{

		public GetDaySchedulePactLogic(OnGetSchedulePactListener l) {
			super(l);
		}
		
		public GetDaySchedulePactLogic(Looper looper, OnGetSchedulePactListener l) {
			super(looper, l);
		}
		
		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					mListener.onSuccess(msg.arg1,(JSONArray)msg.obj);
					break;
				case 1:
					mListener.onError(msg.arg1, msg.arg2);
					break;
			}
			return false;
		}
		
		final void onSuccessMessage(final int GM, final JSONArray SCHEINFO ) {
			if(mHandler==null){
				mListener.onSuccess(GM,SCHEINFO);
			}
			else{
				Message msg = new Message();
				msg.arg1 = GM;
				msg.what = 0;
				msg.obj = SCHEINFO;				
				mHandler.sendMessage(msg);
			}
		}
		
		public void onFailureMessage(final int GM, int errorCode ) {
			if(mHandler==null){
				mListener.onError(GM,errorCode);
			}
			else{
				Message msg = new Message();
				msg.arg1 = GM;
				msg.arg2 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
		
		
		static final String URL = "/wxlh/schedManage/GetDaySchedule";
		public void get(String SESSIONID,String UID,String DAY) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("DAY",DAY);
			
			String url = WeiMiApplication.getBossWebURL()+URL;
			postData(url, params, new WeiMiPactListener(){

				@Override
				public void onSuccess(WeiMiJSON json) {
					JSONArray SCHEINFO = new JSONArray();
					int status = 2;
					if(json.has("STATUS")){
						status = json.getInt("STATUS");
					}
					// This request always reports GM as 1. A reply whose STATUS is missing or not
					// 1 becomes error code 1000, while a transport failure passes its own arg0
					// through, so onError(1, arg0) reaches the listener.
					if(status == 1){
						SCHEINFO = json.getJSONArray("SCHEINFO");
						onSuccessMessage(1, SCHEINFO);
					}else{
						onFailureMessage(1,1000);
					}
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					onFailureMessage(1,arg0);
				}
			});
		}
		
	}

}
