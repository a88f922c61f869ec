/*
 * Posts a content search for actions to the server and reports the outcome through
 * HuaXuSearchPactListener. search builds the form parameters and posts them, and the response
 * callback reads STATUS and ACTS, counting only STATUS 1 as success. Results reach the listener in
 * one of two ways. With no handler the listener is called directly on the calling thread.
 * Otherwise a message with what 0 or 1 is queued and later turned back into a listener call by
 * mHandleMessage.
 */
package com.drarazo.weimi.search;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface HuaXuSearchPactMaster extends WeiMiPactMaster
{
	public interface HuaXuSearchPactListener {
		public void onSuccess(final JSONArray ACTS );
		public void onError(int errorCode);
	}
	
	static class HuaXuSearchPactLogic extends WeiMiPactLogic<HuaXuSearchPactListener> {


		public HuaXuSearchPactLogic(Looper looper,HuaXuSearchPactListener l) {
			super(looper,l);
		} 
		 
		
		public HuaXuSearchPactLogic(HuaXuSearchPactListener l) {
			super(l);
		}


		@Override
		protected boolean mHandleMessage(Message msg) {
			// These codes must match those set in onSuccessMessage (0, array in obj) and
			// onFailureMessage (1, error code in arg2).
			switch (msg.what) {
			case 0:
				mListener.onSuccess( (JSONArray) msg.obj );
				return false;
			case 1:
				mListener.onError(msg.arg2);
				return false; 
			default:
				return false;
			}
		}

		final void onSuccessMessage(final JSONArray ACTS) {
			if (mHandler==null){ 
				mListener.onSuccess(ACTS);
			}else{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = ACTS ;
				mHandler.sendMessage(msg);
			}
		}
		
		
		final void onFailureMessage(int errorCode) {
			if (mHandler==null){
				mListener.onError(errorCode);
			}else{
				Message msg = new Message(); 
				msg.arg2 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		private static final String URL = "/wxlh/matterManage/SearchActionByContent";

		
		/**
		 * STM and CONDTION are passed through unchanged, and SIZE is put as an int rather than a
		 * string.
		 */
		public void search(String SESSIONID, String UID,String STM,
				String CONDTION,  int SIZE) {
			
			
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID); 
			params.put("CONDTION", CONDTION);
			params.put("STM", STM);
			params.put("SIZE", SIZE);


			postData(WeiMiApplication.getBossWebURL()+URL, params,
					new WeiMiPactListener() {
						@Override
						public void onSuccess(WeiMiJSON json) { 
							// Status starts at 2, so a null response or one without STATUS counts
							// as failure. ACTS stays an empty array when the field is missing or
							// null.
							int status = 2;

							JSONArray ACTS = new JSONArray();
							if ( json != null ) {
								if (json.has("STATUS") && !json.isNull("STATUS")) {
									status = json.getInt("STATUS");
								} 
								if (json.has("ACTS") && !json.isNull("ACTS")) {
									ACTS = json.getJSONArray("ACTS");
								} 
							}

							// Any other status goes to this callback's own onFailure, so the
							// listener's onError receives the STATUS value itself as the error
							// code.
							if (status == 1) {
								onSuccessMessage(ACTS);
							} else
								onFailure(status, json.toString());
						}

						@Override
						public void onFailure(int errorCode, String message) {
							onFailureMessage(errorCode);
						}
					});

		}
		
	}
}
