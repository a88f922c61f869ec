/*
 * Creates or modifies a schedule on the server and reports the result to an
 * OnEditSchedulePactListener. The isEdit flag, fixed at construction, picks both the endpoint and
 * whether the user id is sent as UID or CID. edit serializes the ScheduleInfo to JSON, posts it,
 * and maps the reply to onSuccessMessage or onFailureMessage. Without a handler these call the
 * listener directly; otherwise they post a Message with what 0 or 1, which mHandleMessage turns
 * back into listener calls.
 */
package com.drarazo.weimi.matter.schedule;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;
import org.json.JSONObject;

public interface EditSchedulePactMaster extends WeiMiPactMaster {

	class EditSchedulePactLogic extends WeiMiPactLogic<OnEditSchedulePactListener>{

		static final String TAG = EditSchedulePactLogic.class.getName();
		
		public EditSchedulePactLogic(Looper looper, boolean isEdit, OnEditSchedulePactListener l) {
			super(looper, l);
			this.isEdit = isEdit;
		}
		
		public EditSchedulePactLogic(boolean isEdit, OnEditSchedulePactListener l) {
			super(l);
			this.isEdit = isEdit;
		}
		
		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 0:
					mListener.onEditSuccess(bundle.getLong("ACTCTM"),(ScheduleInfo)bundle.getSerializable("sheduleInfo"));
					break;
				case 1:
					mListener.onEditFailure(msg.arg1, (ScheduleInfo)bundle.getSerializable("sheduleInfo"));
					break;
			}
			return false;
			
		}
		
		private boolean isEdit = false; // true=修改模式 ; false=创建模式
		static final String CREATE_URL = "/wxlh/schedManage/CreateSchedule";
		static final String MODIFY_URL = "/wxlh/schedManage/ModifySchedule";
		
		/**
		 * The Bundle keys here and in onFailureMessage must match those read in mHandleMessage, or
		 * the handler path delivers 0 and null.
		 */
		final void onSuccessMessage(long ACTCTM,ScheduleInfo sheduleInfo) {
			if(mHandler==null){
				mListener.onEditSuccess(ACTCTM,sheduleInfo);
			}
			else{
				Bundle data = new Bundle();
				data.putSerializable("sheduleInfo", sheduleInfo);
				data.putLong("ACTCTM",ACTCTM);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
		
		final void onFailureMessage(int statusCode, ScheduleInfo sheduleInfo  ) {
			if(mHandler==null){
				mListener.onEditFailure(statusCode, sheduleInfo);
			}
			else{
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putSerializable("sheduleInfo", sheduleInfo);
				msg.setData(data);
				msg.what = 1;
				msg.arg1 = statusCode;
				mHandler.sendMessage(msg);
			}
		}
		
	    /**
	     * UID is the same argument in both modes and only its parameter name changes; for example,
	     * isEdit false sends it as CID to CreateSchedule.
	     */
	    public  void edit(String SESSIONID, final ScheduleInfo sheduleInfo,String UID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			if(isEdit){
				params.put("UID", UID);
			}else{
				params.put("CID", UID);
			}
			params.put("SCHDITME",sheduleInfo.getJson().toString());
			
			String url = WeiMiApplication.getBossWebURL()+(isEdit?MODIFY_URL:CREATE_URL);
			
			postData(url, params, new WeiMiPactListener(){

				@Override
				public void onSuccess(WeiMiJSON json) {
					int status = 2;
					// ACTCTM falls back to the local clock when the reply lacks it; otherwise
					// Timer.getTimestampLon converts the server's string.
					long ACTCTM = System.currentTimeMillis();
					JSONObject refSchduObj = new JSONObject();
					if(null != json){
						if(json.has("STATUS") && !json.isNull("STATUS")){
							status = json.getInt("STATUS");
						}
						if(json.has("ACTCTM") && !json.isNull("ACTCTM")){
							ACTCTM = Timer.getTimestampLon(json.getString("ACTCTM"));
						}
					}
					// On success the listener gets the schedule that was sent, not one from the
					// reply; only the conflict case below swaps it.
					ScheduleInfo rst = sheduleInfo;
					if(status == 1){
						onSuccessMessage(ACTCTM,sheduleInfo);
					}else{
						// a conflict status carries the conflicting schedule from the server
						if(status == 4 
								&& json.has("REFSCHD")){
							// The server's conflicting schedule is parsed with Gson and formatted
							// by fmtScheduleData before it replaces the schedule reported to the
							// listener.
							rst = BuGsonHolder.getObj(json.getJSONObject("REFSCHD").toString(), ScheduleInfo.class);
							rst.fmtScheduleData();
						}
						onFailureMessage(status,rst);
					}

				}

				@Override
				public void onFailure(int arg0, String arg1) {
					onFailureMessage(arg0,sheduleInfo);
				}

			});
		}
			
	}
	
	interface OnEditSchedulePactListener{	
		void onEditSuccess(long ACTCTM,ScheduleInfo sheduleInfo);
		void onEditFailure(int error, ScheduleInfo sheduleInfo);
	
	}
}
