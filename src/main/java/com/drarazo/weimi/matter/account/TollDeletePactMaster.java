/*
 * Asks the server to delete one charge bill of a matter and reports the result to a
 * TollDeletePactListener. delete posts the session, user, matter and bill ids. The response's
 * STATUS picks success or failure. Results reach the listener either directly or as a Message that
 * mHandleMessage decodes, when a Handler exists.
 */
package com.drarazo.weimi.matter.account;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface TollDeletePactMaster extends WeiMiPactMaster {
	
	public static final int STATUS_SUCCESS = 1;	
	
	public static final int STATUS_ERROR = 2;	
	
	public static final int STATUS_NOT_KEEPER = 3;	
	
	/**
	 * Among these status codes, STATUS_NON_ID is the only one the add request does not declare.
	 */
	public static final int STATUS_NON_ID = 4;	
	
	public interface TollDeletePactListener{		
		
		public void onPostSuccess();
		
		public void onPostFailure(final int status);
	}
	
	static class TollDeletePactLogic extends WeiMiPactLogic<TollDeletePactListener>{
		
		static final String URL = "/wxlh/matterManage/DeleteChargeBill";			
		
		public TollDeletePactLogic(Looper looper, TollDeletePactListener lser) {
			super(looper, lser);			
		}
		
		public TollDeletePactLogic(TollDeletePactListener listener) {
			super(listener);	
		}
		
		@Override
		protected boolean mHandleMessage(Message msg){
			// what 0 signals success, and what 1 signals failure with the status in arg1, matching
			// the two senders below.
			switch (msg.what) {
			case 0:
				mListener.onPostSuccess();
				break;
			case 1:
				mListener.onPostFailure(msg.arg1);
				break;
			default:
				break;
			}
			return false;
		}
		
		final void onSuccessMessage() {
			// Without a Handler, the listener is called on the thread that delivered the HTTP
			// callback.
			if (mHandler == null) {
				mListener.onPostSuccess();
			} else {
				Message msg = new Message();
				msg.what = 0;				
				mHandler.sendMessage(msg);
			}
		}
		
		final void onFailureMessage(final int status) {
			if (mHandler == null) {
				mListener.onPostFailure(status);
			} else {
				Message msg = new Message();				
				msg.arg1 = status;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}		
		
				
		public void delete(String SESSIONID , BillInfo tollInfo, String MatterID, String cuid){
			
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", cuid);
			params.put("MATID",MatterID);				
			// The bill to delete is identified only by its BILLID. The rest of the BillInfo is not
			// sent.
			params.put("BILLID",tollInfo.getBILLID());			
			
			String url = WeiMiApplication.getBossWebURL() + URL;
			this.postData(url, params, new  WeiMiPactListener() {												
				@Override
				public void onSuccess(WeiMiJSON json) {
					// A null response or an absent or null STATUS counts as STATUS_ERROR. For
					// example, {"STATUS":4} becomes onPostFailure(4), STATUS_NON_ID.
					int status = STATUS_ERROR;
					if (json != null && json.has("STATUS") && !json.isNull("STATUS")) {
						status = json.getInt("STATUS");
					}
					if (status == STATUS_SUCCESS) {
						onSuccessMessage();
					} else {
						// Server refusals go through the same onFailure as transport errors. The
						// JSON text passed as the message is discarded there.
						this.onFailure(status, String.valueOf(json));
					}
				}				
				@Override
				public void onFailure(int errorCode, String message) {
					// Transport error codes reach the listener unchanged, so the status may be
					// outside the declared constants.
					onFailureMessage(errorCode);
				}
			  
			});
		}
		
		
	}


}
