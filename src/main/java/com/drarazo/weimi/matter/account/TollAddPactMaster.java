/*
 * Sends a fee-collection record for a matter to the server and reports the outcome to a
 * TollAddPactListener. tollAdd builds the form parameters and posts them. The response's STATUS
 * field decides between onSuccessMessage and onFailureMessage. Each of those either calls the
 * listener directly or, when a Handler exists, posts a Message that mHandleMessage turns back into
 * the same listener call.
 */
package com.drarazo.weimi.matter.account;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.MatterInfo;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

import java.util.List;

public interface TollAddPactMaster extends WeiMiPactMaster {
	
	/**
	 * Only STATUS_SUCCESS counts as success. Any other returned value is passed on unchanged as
	 * the failure status.
	 */
	public static final int STATUS_SUCCESS = 1;	
	
	public static final int STATUS_ERROR = 2;	
	
	public static final int STATUS_NOT_KEEPER = 3;	

	public interface TollAddPactListener{		
		
		public void onPostSuccess();
		
		public void onPostFailure(final int status);
	}
	
	static class TollAddPactLogic extends WeiMiPactLogic<TollAddPactListener>{
		
		static final String URL = "/wxlh/matterManage/CollectFee";			
		
		public TollAddPactLogic(Looper looper, TollAddPactListener lser) {
			super(looper, lser);			
		}
		
		public TollAddPactLogic(TollAddPactListener listener) {
			super(listener);	
		}
		
		@Override
		protected boolean mHandleMessage(Message msg){
			// Message codes match the senders below: what 0 means success, and what 1 means
			// failure with the status carried in arg1.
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
			// With no Handler, the listener runs on whichever thread delivered the HTTP callback.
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
		
				
		public void tollAdd(String SESSIONID , MatterInfo matterInfo, List<V2TollInfo> tolls, String cuid){
			
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", cuid);
			params.put("MATID",matterInfo.getId());				
			// The fee lines go as one string field: the toString of whatever V2TollInfo.getAddData
			// builds from the list.
			params.put("CFEEDETIAL",V2TollInfo.getAddData(tolls).toString());			
			
			String url = WeiMiApplication.getBossWebURL() + URL;
			this.postData(url, params, new  WeiMiPactListener() {												
				@Override
				public void onSuccess(WeiMiJSON json) {
					// A null response, a missing STATUS or a JSON null STATUS all fall back to
					// STATUS_ERROR. For example, {"STATUS":3} ends as onPostFailure(3), which is
					// STATUS_NOT_KEEPER.
					int status = STATUS_ERROR;
					if (json != null && json.has("STATUS") && !json.isNull("STATUS")) {
						status = json.getInt("STATUS");
					}
					if (status == STATUS_SUCCESS) {
						onSuccessMessage();
					} else {
						// Routes server-side refusals through the same onFailure as transport
						// errors. The message argument is ignored there, so only the status
						// reaches the listener.
						this.onFailure(status, String.valueOf(json));
					}
				}				
				@Override
				public void onFailure(int errorCode, String message) {
					// Transport error codes pass straight through as the status, so onPostFailure
					// can receive values other than the three constants.
					onFailureMessage(errorCode);
				}
			  
			});
		}
		
		
	}


}
