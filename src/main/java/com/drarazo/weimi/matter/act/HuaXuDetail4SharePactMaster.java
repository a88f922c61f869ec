/*
 * Fetches one activity's detail record from the server for sharing and hands it to a listener.
 * requestDetail posts the session, user, matter and activity ids, and the response callback reads
 * STATUS and ACT. It then routes to onSuccessMessage, or through the same callback's onFailure to
 * onFailureMessage. Each of those either calls the listener directly or, when a handler exists,
 * posts a Message whose what code (0 success, 1 error) mHandleMessage switches on.
 */
package com.drarazo.weimi.matter.act;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONObject;

public interface HuaXuDetail4SharePactMaster extends WeiMiPactMaster {

	public interface HuaXuDetail4SharePactListener {
		public void onSuccess(JSONObject ACT);

		public void onError(int errorCode);
	}

	public static class HuaXuDetail4SharePactLogic
			extends
				WeiMiPactMaster.WeiMiPactLogic<HuaXuDetail4SharePactListener> {

		static final String URL = "/wxlh/matterManage/GetSngActionInfoForShared";

		public HuaXuDetail4SharePactLogic(Looper looper,
				HuaXuDetail4SharePactListener l) {
			super(looper, l);
		}

		public HuaXuDetail4SharePactLogic(HuaXuDetail4SharePactListener l) {
			super(l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			// Only codes 0 and 1 are handled: success takes the ACT object from obj, and error
			// takes the code from arg2.
			switch (msg.what) {
				case 0 :
					mListener.onSuccess((JSONObject) msg.obj);
					break;
				case 1 :
					mListener.onError(msg.arg2);
					break;
			}
			return false;
		}

		final void onSuccessMessage(JSONObject ACT) {
			// With no handler the listener runs on whatever thread delivered the response.
			if (mHandler == null) {
				this.mListener.onSuccess(ACT);
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = ACT;
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int errorCode, String message) {
			if (mHandler == null) {
				this.mListener.onError(errorCode);
			} else {
				Message msg = new Message();
				msg.arg2 = errorCode;
				msg.what = 1;
				msg.obj = message;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * 请求化序的详情
		 */
		public void requestDetail(String MATID, String ACTID, String SESSIONID,
				String UID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("MATID", MATID);
			params.put("ACTID", ACTID);
			StringBuilder url = new StringBuilder();
			url.append(WeiMiApplication.getBossWebURL()).append(URL);

			postData(url.toString(), params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					// ACT starts as an empty object, so a success without an ACT key still gives
					// the listener a non-null object.
					JSONObject ACT = new JSONObject();
					// Status starts at 2, so a null response or a missing or null STATUS counts as
					// a failure; only an explicit 1 succeeds.
					int status = 2;
					if (json != null) {
						if (json.has("STATUS")
								&& !json.isNull("STATUS")) {
							status = json.getInt("STATUS");
						}
						if (json.has("ACT") && !json.isNull("ACT")) {
							ACT = json.getJSONObject("ACT");
						}
					}
					if (status == 1) {
						onSuccessMessage(ACT);
					} else {
						// This calls the onFailure below, so onError receives the STATUS value as
						// its code, e.g. STATUS 3 gives onError(3); a null response gives code 2
						// and the text "null".
						onFailure(status, String.valueOf(json));
					}
				}

				@Override
				public void onFailure(int errorCode, String content) {
					onFailureMessage(errorCode, content);
					WeiMiLog.e(TAG, ".." + errorCode + ";" + content);
				}
			});
		}

	}

}
