/*
 * Requests newer comments for a set of action entries and delivers the result array to
 * HuaXuNewCmtsPactListener. requestNewComments posts SESSIONID, UID and RQACTS, and the reply goes
 * to onSuccessMessage or onFailureMessage. These call the listener directly or, when a handler
 * exists, send a Message that mHandleMessage unpacks on the handler's thread.
 */
package com.drarazo.weimi.matter.act;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface HuaXuNewCmtsPactMaster extends WeiMiPactMaster {

	public interface HuaXuNewCmtsPactListener {

		public void onSuccess(int STATUS, JSONArray RPACTS) ;

		public void onError(int errorType);

	}

	public static class HuaXuNewCmtsPactLogic extends WeiMiPactLogic<HuaXuNewCmtsPactListener> {

		static final String URL = "/wxlh/matterManage/GetSpeActionComentList"; // 请求的API路径

		public HuaXuNewCmtsPactLogic(HuaXuNewCmtsPactListener listener) {
			super(listener);
		}

		public HuaXuNewCmtsPactLogic(Looper looper, HuaXuNewCmtsPactListener listener) {
			super(looper, listener);
		}

		/**
		 * A what of 0 means success and 1 means error; arg1 carries the status or error type, and
		 * obj carries the array.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListener.onSuccess(msg.arg1, (JSONArray) msg.obj);
				break;
			case 1:
				mListener.onError(msg.arg1);
				break;
			}
			return false;
		}

		final void onSuccessMessage(int STATUS, JSONArray RPACTS) {
			if (mHandler == null) {
				mListener.onSuccess(STATUS, RPACTS);
			} else {
				Message msg = new Message();
				msg.arg1 = STATUS;
				msg.what = 0;
				msg.obj = RPACTS;
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int errorType) {
			if (mHandler == null) {
				mListener.onError(errorType);
			} else {
				Message msg = new Message();
				msg.arg1 = errorType;
				msg.what = 1;
				// For errors obj is not read; only arg1 reaches onError.
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
		}

		
		public void requestNewComments(String SESSIONID,String UID,String RQACTS) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("RQACTS", RQACTS);

			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON response) {
					// A missing or null RPACTS leaves an empty array, so success can report zero
					// items but never a null array.
					JSONArray RPACTS = new JSONArray();
					int status =  2;
					if (response != null) {
						if (response.has("STATUS") && !response.isNull("STATUS")) {
							status = response.getInt("STATUS");
						}
						if (response.has("RPACTS") && !response.isNull("RPACTS")) {
							RPACTS = response.getJSONArray("RPACTS");
						}
					}
					// Status defaults to 2, so only an explicit STATUS 1 succeeds; any other
					// value, or 2 for a null reply, becomes the error type passed to onError.
					if (status == 1) {// 提交成功
						onSuccessMessage(status, RPACTS);
					} else {
						onFailure(status, String.valueOf(response));
					}
				}

				@Override
				public void onFailure(int errorType, String responseString) {
					onFailureMessage(errorType);
				}

			});
		}

	}
	 

}
