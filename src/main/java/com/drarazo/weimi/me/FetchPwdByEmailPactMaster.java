/*
 * Posts a session and a UID to the password-by-verify route and reports the result through
 * FetchPwdByEmailPactListener, with that UID echoed back. The reply listener turns the answer into
 * onSuccessMessage or onFailureMessage. These call the listener directly when mHandler is null.
 * Otherwise they send a Message with what 0 or 1, and the error code in arg2, for mHandleMessage
 * to dispatch.
 */
package com.drarazo.weimi.me;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface FetchPwdByEmailPactMaster extends WeiMiPactMaster {

	public interface FetchPwdByEmailPactListener {

		void onPostSuccess(String UID);

		void onPostError(int errorCode, String UID);

	}

	public static class FetchPwdByEmailPactLogic extends WeiMiPactLogic<FetchPwdByEmailPactListener> {

		static final String URL = "/wxlh/sysManage/GetPasswordByVerify"; // FetchPwdByEmailPact

		public FetchPwdByEmailPactLogic(FetchPwdByEmailPactListener l) {
			super(l);
		}

		public FetchPwdByEmailPactLogic(Looper looper, FetchPwdByEmailPactListener l) {
			super(looper, l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 0:
				mListener.onPostSuccess(data.getString("UID"));
				break;
			case 1:
				// The error code is read from arg2 because the Bundle holds only UID.
				mListener.onPostError(msg.arg2, data.getString("UID"));
				break;
			default:
				break;
			}
			return false;
		}

		final void onSuccessMessage(String UID) {
			if (mHandler == null)
				mListener.onPostSuccess(UID);
			else {
				Bundle data = new Bundle();
				data.putString("UID", UID);
				Message msg = new Message();
				msg.setData(data);
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int errorCode, String UID) {
			if (mHandler == null)
				mListener.onPostError(errorCode, UID);
			else {
				Bundle data = new Bundle();
				data.putString("UID", UID);
				Message msg = new Message();
				msg.setData(data);
				msg.arg2 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		@SuppressWarnings("deprecation")
		public void fetchPwdByEmail(String session, final String UID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", session);
			params.put("UID", UID);
			String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					// Starting from 2 means a null reply or an absent STATUS is reported as error
					// 2. STATUS 1 is the only success; for example, STATUS 0 gives onPostError(0,
					// UID).
					int status = 2;
					if (json != null && json.has("STATUS"))
						status = json.getInt("STATUS");
					if (status == 1)
						onSuccessMessage(UID);
					else
						onFailureMessage(status, UID);
				}

				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(errorCode, UID);
				}
			});
		}

	}

}
