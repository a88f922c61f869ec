/*
 * Posts the platform-parameter request and routes its outcome to a FetchParamsPactListener.
 * fetchParams puts SESSIONID, OSTYPE and OSVR into the request and posts it to the boss web URL
 * with URL appended. The reply's STATUS decides between onSuccessMessage and onFailureMessage.
 * Each of those calls the listener directly when mHandler is null. Otherwise it sends a Message
 * with what 0 or 1, which mHandleMessage turns back into onPostSuccess or onPostError.
 */
package com.drarazo.weimi;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.VersionHolder;
import org.bu.android.misc.WeiMiJSON;
import org.json.JSONObject;

public interface FetchParamsPactMaster extends WeiMiPactMaster{

	public class FetchParamsPactLogic extends
			WeiMiPactLogic<FetchParamsPactListener> {
		static final String URL = "/wxlh/sysManage/WlhClientGetPlatParam";

		public FetchParamsPactLogic(FetchParamsPactListener l) {
			super(l);
		}

		public FetchParamsPactLogic(Looper looper, FetchParamsPactListener l) {
			super(looper, l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			// what 0 carries the reply JSON in obj and what 1 carries the status or failure code
			// in arg2, matching how onSuccessMessage and onFailureMessage build their messages.
			case 0:
				mListener.onPostSuccess((JSONObject) msg.obj);
				break;
			case 1:
				mListener.onPostError(msg.arg2);
				break;
			}
			return false;
		}

		final void onSuccessMessage(JSONObject lJson) {
			if (mHandler == null) {
				mListener.onPostSuccess(lJson);
			} else {
				Bundle mData = new Bundle();
				Message mMessage = new Message();
				mMessage.setData(mData);
				mMessage.what = 0;
				mMessage.obj = lJson;
				mHandler.sendMessage(mMessage);
			}
		}

		final void onFailureMessage(int t) {
			if (mHandler == null) {
				mListener.onPostError(t);
			} else {
				Message mMessage = new Message();
				// The code travels in arg2 so mHandleMessage can pass it to onPostError unchanged.
				mMessage.arg2 = t;
				mMessage.what = 1;
				mHandler.sendMessage(mMessage);
			}
		}
		
		public void fetchParams(String sessionId) {
			// OSTYPE is the ordinal of ANDROID in its enum, so reordering that enum changes the
			// number the server receives. OSVR is the app's version name.
			fetchParams(sessionId, ResponseCode.PlatParamsResponse.Value.OSTYPE.ANDROID.ordinal(), VersionHolder.getVersionName(WeiMiApplication.getApplication()));
		}


		public void fetchParams(String sessionId, int OSTYPE, String OSVR) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", sessionId);
			params.put("OSTYPE", OSTYPE);
			params.put("OSVR", OSVR);
			final String url = new StringBuilder(
					String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url, params, new WeiMiPactListener() {
				
				@Override
				public void onSuccess(WeiMiJSON lJson) {
					// mStatus starts at 1, so a reply with no STATUS is passed on as a success. A
					// reply with STATUS 0 goes to onFailureMessage(0).
					int mStatus = 1;
					if (lJson != null && lJson.has("STATUS")) {
						mStatus = lJson.getInt("STATUS");
					}

					if (mStatus == 1) {
						onSuccessMessage(lJson.getJson());
					} else {
						onFailureMessage(mStatus);
					}
				}

				@Override
				public void onFailure(int failureCode, String failureDesc) {
					// Transport failures share onFailureMessage with non-1 statuses, so the
					// listener gets only an int and cannot tell the two apart.
					onFailureMessage(failureCode);
				}
			});
		}
	}
	
	public interface FetchParamsPactListener {
		
		void onPostSuccess(JSONObject object);

		void onPostError(int status);
	}
	
}
