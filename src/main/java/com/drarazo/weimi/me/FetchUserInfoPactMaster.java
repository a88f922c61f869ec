/*
 * Fetches user information and hands the whole JSON reply to FetchUserInfoPactListener, together
 * with the UID the caller passed. fetchUserInfo posts SESSIONID, UID and CUID, and the reply
 * decides between onSuccessMessage and onFailureMessage. Both call the listener directly when
 * mHandler is null. Otherwise they send a Message that mHandleMessage dispatches.
 */
package com.drarazo.weimi.me;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONObject;

public interface FetchUserInfoPactMaster extends WeiMiPactMaster {

	public interface FetchUserInfoPactListener {

		void onPostSuccess(JSONObject FRID, String CUID);

		void onPostError(int errorCode);

	}

	public static class FetchUserInfoPactLogic extends WeiMiPactLogic<FetchUserInfoPactListener> {

		static final String URL = "/wxlh/sysManage/GetUserInfo";

		public FetchUserInfoPactLogic(FetchUserInfoPactListener l) {
			super(l);
		}

		public FetchUserInfoPactLogic(Looper looper, FetchUserInfoPactListener l) {
			super(looper, l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			// Only the success message carries a Bundle, so data is read inside case 0. The error
			// case relies on arg2 alone.
			Bundle data = null;
			switch (msg.what) {
			case 0:
				data = msg.getData();
				// The JSON reply rides in obj, set by onSuccessMessage, while UID comes from the
				// Bundle.
				mListener.onPostSuccess((JSONObject) msg.obj, data.getString("UID"));
				break;
			case 1:
				mListener.onPostError(msg.arg2);
				break;
			default:
				break;
			}
			return false;
		}

		final void onSuccessMessage(JSONObject FRID, String UID) {
			if (mHandler == null) {
				mListener.onPostSuccess(FRID, UID);
			} else {
				Bundle data = new Bundle();
				data.putString("UID", UID);
				Message msg = new Message();
				msg.setData(data);
				msg.what = 0;
				msg.obj = FRID;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Unlike the success path, this message has no Bundle, only the error code in arg2.
		 */
		public void onFailureMessage(int errorCode) {
			if (mHandler == null) {
				mListener.onPostError(errorCode);
			} else {
				Message msg = new Message();
				msg.arg2 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		public void fetchUserInfo(String session, final String UID, String CUID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", session);
			params.put("UID", UID);
			params.put("CUID", CUID);
			String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					// A default of 1 treats a reply without STATUS as success.
					int status = 1;
					if (json != null && json.has("STATUS")) {
						status = json.getInt("STATUS");
					}
					if (status == 1) {
						// The listener receives the request's UID, not CUID, alongside the full
						// reply object.
						onSuccessMessage(json.getJson(), UID);
					} else {
						onFailureMessage(status);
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
