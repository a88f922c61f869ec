/*
 * Asks the server which days of a month hold schedule entries and passes the result to a listener.
 * get posts the session id, user id and month to a path under the base web URL. A STATUS of 1
 * delivers the DAYLST array; any other or missing STATUS, and any transport failure, reports an
 * error. Results go through the handler when one exists and straight to the listener otherwise.
 */
package com.drarazo.weimi.matter.schedule;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

/**按月搜索日程*/
public interface SearchSchedDayByMonthPactMaster extends WeiMiPactMaster {
	
	interface SearchRstPactListener {
		
		void onSuccess(int GM, String month, JSONArray data);
		 
		void onError(int GM, String month, int error);
		
	}
	
	class SearchSchedDayByMonthPactLogic extends WeiMiPactLogic<SearchRstPactListener> {

		final static String URL = "/wxlh/schedManage/SearchSchedDayByMonth";
		
		public SearchSchedDayByMonthPactLogic(Looper looper, SearchRstPactListener l) {super(looper, l);}
		
		public SearchSchedDayByMonthPactLogic(SearchRstPactListener l) {super(l);}
		
		/**
		 * Set by get and read only when a result is delivered, so the month reported is the one
		 * from the latest get call.
		 */
		private String currentMonth = "";
		
		@Override
		protected boolean mHandleMessage(Message msg) {
			
			// The what codes match the senders below: 0 from onSuccessMessage, 1 from
			// onFailureMessage.
			switch (msg.what)
			{
				case 0:
					mListener.onSuccess(msg.arg1, currentMonth,(JSONArray)msg.obj);
					break;
				case 1:
					mListener.onError(msg.arg1, currentMonth, msg.arg2);
					break;
			}
			
			return false;
		}
		
		final void onSuccessMessage(final int GM,final JSONArray DAYLST) {
			// Without a handler, the listener runs on whichever thread reported the result.
			if (mHandler == null) {
				mListener.onSuccess(GM, currentMonth,DAYLST);
				return;
			}
			Message msg = new Message();
			msg.arg1 = GM;
			msg.what = 0;
			msg.obj = DAYLST;
			mHandler.sendMessage(msg);
		}
		
		public void onFailureMessage(final int GM, final int errorCode) {
			if (mHandler == null) {
				mListener.onError(GM,currentMonth, errorCode);
				return;
			}
			
			Message msg = new Message();
			msg.arg1 = GM;
			msg.arg2 = errorCode;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
		
		public void get(final String SESSIONID,final String UID,String MONTH){
			
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("MONTH", MONTH);
			
			this.currentMonth = MONTH;
			
			final String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url,params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON response) {
					
					JSONArray DAYLST = new JSONArray();
					
					// A response without STATUS keeps the value 2 and is handled as a failure with
					// code 1000.
					int STATUS = 2;
					if(response.has("STATUS")){
						STATUS = response.getInt("STATUS");
					}
					if (STATUS == 1) {
						 DAYLST = response.getJSONArray("DAYLST");
						 // STATUS is always 1 at this point, so onSuccess always receives 1 as its
						 // first argument.
						 onSuccessMessage(STATUS, DAYLST);
					} else {
						onFailureMessage(1, 1000);
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					// The transport error code is forwarded unchanged, with the first argument
					// fixed at 1 as in the bad-status case.
					onFailureMessage(1, errorCode);
				}
			});
		}
	}
	
	
}
