/*
 * Sends the session, a matter id, a start marker STM and a mode value GM to the
 * GetNextWatchRecInfo endpoint, then hands the returned INVIT array, or an error code, to a
 * GetNextWatchRecInfoPactListener. getInvites builds the form and posts it, and its response
 * callback checks STATUS to choose between onSuccessMessage and onFailureMessage. Those two call
 * the listener at once when mHandler is null. Otherwise they pack the values into a Message whose
 * what is 0 or 1, and mHandleMessage later unpacks it into the same listener call. fetchMode is
 * never sent to the server; it rides in arg1 so the caller can tell which request a result belongs
 * to.
 */
package com.drarazo.weimi.matter.open;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface GetNextWatchRecInfoPactMaster extends WeiMiPactMaster {
	
	public  interface GetNextWatchRecInfoPactListener {
        public abstract void onSuccess(int fetchMode, String STM, JSONArray MATS);
        public abstract void onError(final int fetchMode, final int errorCode);
    }
	
	public  static class GetNextWatchRecInfoPactLogic extends WeiMiPactLogic<GetNextWatchRecInfoPactListener>{
		
		static final String URL = "/wxlh/pubmatterManage/GetNextWatchRecInfo";

		public GetNextWatchRecInfoPactLogic(GetNextWatchRecInfoPactListener listener) {
			super(listener);
		}
		
		public GetNextWatchRecInfoPactLogic( Looper looper, GetNextWatchRecInfoPactListener listener) {
			super(looper,listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Slot 0 is the STM string and slot 1 the INVIT array, the order onSuccessMessage
				// packs them in; changing one side without the other breaks the cast.
				Object[] objs = (Object[])msg.obj;
				mListener.onSuccess(msg.arg1, objs[0].toString(), (JSONArray)objs[1]);
				break;
			case 1:
				mListener.onError(msg.arg1, msg.arg2);
				break;
			}
			return false;
		}
		
		final void onSuccessMessage(final int fetchMode, final String STM, final JSONArray INVIT) {
            if (mHandler == null) {
            	mListener.onSuccess(fetchMode, STM, INVIT);
            } else {
                Message msg = new Message();
                msg.arg1 = fetchMode;
                msg.what = 0;
                msg.obj = new Object[] {STM, INVIT};
                mHandler.sendMessage(msg);
            }
        }
        
        public void onFailureMessage(final int fetchMode, final int errorCode) {
            if (mHandler == null) {
            	mListener.onError(fetchMode, errorCode);
            } else {
                Message msg = new Message();
                msg.arg1 = fetchMode;
                msg.arg2 = errorCode;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
		
		/**
		 * The STM given to the listener on success is this argument echoed back, not a value read
		 * from the response; type is sent as GM.
		 */
		public void getInvites(String SESSIONID, final int fetchMode, final int type, String MATID, final String STM) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			params.put("STM", STM);
			params.put("GM", type);
			// The batch size is fixed at 10 here and cannot be set by the caller.
			params.put("SIZE", 10);
			
			String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url, params, new WeiMiPactMaster.WeiMiPactListener() {
				
				@Override
				public void onSuccess(WeiMiJSON responseBody) {
					JSONArray INVIT = new JSONArray();
					// Starting at 2 means a response without STATUS is treated as a failure; only
					// exactly 1 counts as success.
					int STATUS = 2;
					if(responseBody.has("STATUS")) STATUS = responseBody.getInt("STATUS");
					// Any other STATUS, for example 0 or the default 2, reaches the listener as
					// error code 1000, so the server's own value is not passed on.
					if(STATUS==1){
						// A successful response that lacks INVIT still reports success, with the
						// empty array made above.
						if(responseBody.has("INVIT")) INVIT = responseBody.getJSONArray("INVIT");
						onSuccessMessage(fetchMode, STM, INVIT);
					}else 
						onFailureMessage(fetchMode, 1000);
				}
				
				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(fetchMode,errorCode);
				}
			});
		}
		
	}

}
