/*
 * Deletes one schedule item on the server by posting the session, user id and item id, then
 * reports the outcome to an OnDeleteSchedulePactListener. DeleteSchedulePactLogic builds the
 * request in delete and reads STATUS from the reply. Without a handler it calls the listener
 * directly; with one, it passes the status and a Bundle to mHandlerSuccess or mHandlerFailure for
 * mHandleMessage to unpack later. The item id travels with both outcomes, so a caller that fires
 * several deletes can match each reply to its item.
 */
package com.drarazo.weimi.matter.schedule;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface DeleteSchedulePactMaster extends WeiMiPactMaster {

	class DeleteSchedulePactLogic extends WeiMiPactLogic<OnDeleteSchedulePactListener>{

		public DeleteSchedulePactLogic(Looper looper, OnDeleteSchedulePactListener lser) {
			super(looper, lser);		
		}
		
		public DeleteSchedulePactLogic(OnDeleteSchedulePactListener lser) {
			super(lser);		
		}
		
		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case SUCCESS:
					mListener.onPostSuccess(msg.arg1,bundle.getString("SCHDITMEID"));
					break;
				case FAILED:
					mListener.onPostFailure(msg.arg1, bundle.getString("SCHDITMEID"));
					break;
			}
			return false;
		}
		
		static final String URL = "/wxlh/schedManage/DeleteSchedule";

		
		public void delete(String SESSIONID, final String SCHDITMEID, String UID){
			
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);		
			params.put("SCHDITMEID",SCHDITMEID);
						
			String url = WeiMiApplication.getBossWebURL()+URL;

			postData(url, params, new WeiMiPactListener(){

				@Override
				public void onSuccess(WeiMiJSON json) {
					// A reply without a usable STATUS keeps 2, which is not a success value and so
					// goes to onFailure.
					int status =  2;
					if(json!=null&&json.has("STATUS") && !json.isNull("STATUS")){
						status = json.getInt("STATUS");
					}
					// Besides 1, any status that ResponseCode.DefaultValue.isDeleteAll accepts
					// also counts as a successful delete.
					if(status == 1
							||ResponseCode.DefaultValue.isDeleteAll(status)){
						if(mHandler==null){
							mListener.onPostSuccess(status,SCHDITMEID);
						}
						else{
							Bundle data = new Bundle();
							data.putString("SCHDITMEID",SCHDITMEID);
							mHandlerSuccess(status, data);
						}
					}
					else{
						onFailure(status, json.toString());
					}
					
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					if(mHandler==null){
						mListener.onPostFailure(arg0,SCHDITMEID);
					}
					else{
						Bundle data = new Bundle();
						data.putString("SCHDITMEID",SCHDITMEID);
						mHandlerFailure(arg0, data);
					}
				}

				
			});
		}
		
	}


	interface OnDeleteSchedulePactListener{
		void onPostSuccess(int status,String SCHDITMEID);
		void onPostFailure(int error,String SCHDITMEID);
	
	}
}
