/*
 * Posts a content search for schedules and reports either the SCHELIST array or an error code. Any
 * STATUS other than 1, including a missing STATUS, is reported as the fixed code 1000 rather than
 * as the status value. With no handler the listener is called directly. Otherwise mHandleMessage
 * decodes what 0 messages (array in obj) and what 1 messages (code in arg2).
 */
package com.drarazo.weimi.search;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface ScheduleSearchPactMaster extends WeiMiPactMaster {

	public interface OnScheduleSearchPactListener {
		public void onSuccess(final JSONArray SCHELIST);
		public void onError(int errorCode);
	}
	
	static class GetScheduleListPactLogic extends
			WeiMiPactLogic<OnScheduleSearchPactListener> {

		public GetScheduleListPactLogic(OnScheduleSearchPactListener l) {
			super(l);
		}
		
		public GetScheduleListPactLogic(Looper looper,OnScheduleSearchPactListener l) {
			super(looper,l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListener.onSuccess((JSONArray) msg.obj);
				return false;
			case 1:
				// arg2 matches the field onFailureMessage writes the error code into.
				mListener.onError(msg.arg2);
				return false;
			default:
				return false;
			}
		}

		final void onSuccessMessage(final JSONArray SCHELIST) {
			if (mHandler==null){
				mListener.onSuccess(SCHELIST);
			}else{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = SCHELIST;
				mHandler.sendMessage(msg);
			}
		}
		
		public void onFailureMessage(int errorCode) {
			if (mHandler==null){ 
				mListener.onError(errorCode);
			}else{
				Message msg = new Message(); 
				msg.arg2 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		static final String URL = "/wxlh/schedManage/SearchSchedByContent";

		/**
		 * The parameter order here is CONDTION before STM, the reverse of the other searches'
		 * signatures, so callers must pass the arguments in this order. SIZE is put as an int.
		 */
		public void search(String SESSIONID, String UID,
				String CONDTION , String STM, int SIZE) {


			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			
			params.put("CONDTION", CONDTION);
			params.put("STM", STM);
			params.put("SIZE", SIZE);

			String url = WeiMiApplication.getBossWebURL() + URL;
			

			postData(url, params,
					new WeiMiPactListener() {
						@Override
						public void onSuccess(WeiMiJSON json) {

							JSONArray SCHELIST = new JSONArray();
							// Status starts at 2, so a response without STATUS falls into the
							// failure branch.
							int status = 2;

							if (json.has("STATUS")) {
								status = json.getInt("STATUS");
							} 
							if (status == 1) {
								SCHELIST = json.getJSONArray("SCHELIST"); 
								onSuccessMessage(SCHELIST);
							} else {
								// Server-side failures all map to 1000, whatever the STATUS was,
								// while transport failures pass their own code through onFailure
								// below.
								onFailureMessage(1000);
							}
						}

						@Override
						public void onFailure(int errorCode, String message) {
							onFailureMessage(errorCode);
						}
					});

		}

	}
	
	
}
