/*
 * Submits new spending entries for a matter. drop posts the session, user, matter id and the
 * entries converted by V2DropInfo.getAddData as the CPAYDETAIL string. STATUS 1 means success; any
 * other status becomes the error code passed to onPostFailure. Delivery works as in the
 * bill-detail request: the listener is called directly without a handler, or through a handler
 * Message otherwise.
 */
package com.drarazo.weimi.matter.account;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.MatterInfo;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.bu.android.misc.WeiMiJSON;

public interface DropAddPactMaster extends WeiMiPactMaster {
	
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_ERROR = 2;
	/**
	 * No branch here treats this specially; a not-keeper reply reaches onPostFailure with
	 * errorCode 3.
	 */
	public static final int STATUS_NOT_KEEPER = 3;

	public interface DropAddPactListener{
		public void onPostSuccess();
		public void onPostFailure(int errorCode);
	}
	public static class DropAddPactLogic extends WeiMiPactLogic<DropAddPactListener> {

		final static String URL = "/wxlh/matterManage/CostFee";

		public DropAddPactLogic(Looper looper, DropAddPactListener lser) {
			super(looper, lser);
		}
		
		
		public DropAddPactLogic(DropAddPactListener listener) {
			super(listener);
		}
		
		// message what: 0 = success, 1 = failure
		@Override
		protected boolean mHandleMessage(Message msg) {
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
		
		final void onSuccessMessage(){
			// Without a handler the success callback runs on the HTTP callback's thread.
			if(mHandler == null){
				mListener.onPostSuccess();
			}else{
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}
		
		final void onFailureMessage(int errorCode) {
			if(mHandler == null){
				mListener.onPostFailure(errorCode);
			}else{
				Message msg = new Message();
				msg.arg1 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		public void drop(String SESSIONID, MatterInfo matterInfo, List<V2DropInfo> drops, String cuid){
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", cuid);
			params.put("MATID", matterInfo.getId());
			// The entries travel as a single string produced by calling toString on the result of
			// getAddData.
			params.put("CPAYDETAIL", V2DropInfo.getAddData(drops).toString());
			postData(WeiMiApplication.getBossWebURL() +URL, params, new WeiMiPactListener() { 
				@Override
				public void onSuccess(WeiMiJSON json) {
					// A missing or null STATUS leaves 2, so such a reply is reported as failure
					// code 2.
					int status = 2;
					if(json != null && json.has("STATUS") && (!json.isNull("STATUS"))){
						status = json.getInt("STATUS");
					}
					switch (status) {
					case STATUS_SUCCESS: 
						onSuccessMessage();
						break;
					default:
						// Reuses the failure path so both server-rejected and transport failures
						// reach the listener the same way.
						onFailure(status, json.toString());
						break;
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
