/*
 * Fetches a page of schedules for a user and passes the SCHELIST array to an
 * OnGetSchedulePactListener. requestMatterList posts the session, user, STM, GM and SIZE. Its
 * reply callbacks echo the caller's GM back through onSuccessMessage or onFailureMessage, so a
 * listener can tell which request answered. Both call the listener directly when there is no
 * handler, and otherwise post a Message that mHandleMessage unpacks.
 */
package com.drarazo.weimi.matter.schedule;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface GetScheduleListPactMaster extends WeiMiPactMaster {

	class GetScheduleListPactLogic extends WeiMiPactLogic<OnGetSchedulePactListener>{

		public GetScheduleListPactLogic(OnGetSchedulePactListener l) {
			super(l);
		}
		
		public GetScheduleListPactLogic(Looper looper, OnGetSchedulePactListener l) {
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
		
		final void onSuccessMessage(final int GM, final JSONArray SCHELIST ) {
			if(mHandler==null){
				mListener.onSuccess(GM,SCHELIST);
			}
			else{
				Message msg = new Message();
				msg.arg1 = GM;
				msg.what = 0;
				msg.obj = SCHELIST;			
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
		
		static final String URL = "/wxlh/schedManage/GetScheduleList";
	    /**
	     * GM is captured by the callbacks below, which run after this method returns; it is sent
	     * to the server and also handed back to the listener.
	     */
	    public  void requestMatterList(String SESSIONID,String UID,String STM,final int GM,int SIZE) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);		
			params.put("STM", STM);	
			params.put("GM", GM);	
			params.put("SIZE", SIZE);	
			String url = WeiMiApplication.getBossWebURL()+URL;
			postData(url, params, new WeiMiPactListener(){

				@Override
				public void onSuccess(WeiMiJSON json) {
					JSONArray SCHELIST = new JSONArray();
					int status = 2;
					
					if(json.has("STATUS")){
						status = json.getInt("STATUS");
					}
					// A missing or non-1 STATUS maps to error code 1000, and a transport failure
					// passes its own code; both are tagged with this request's GM.
					if(status == 1){
						SCHELIST = json.getJSONArray("SCHELIST");
						onSuccessMessage(GM, SCHELIST);
					}else{
						onFailureMessage(GM,1000);
					}
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					onFailureMessage(GM,arg0);
				}
			});
		}	
		
	}	
	
	
	
	
	
	
}
