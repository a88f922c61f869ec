/*
 * Asks the server for the verified email of an account identified by PHONENU and NVNU, and reports
 * MAIL and UID through FetchEmailPactListener. fetchEmail posts the form, and the reply listener
 * picks success or failure. onSuccessMessage and onFailureMessage call the listener directly when
 * mHandler is null. Otherwise they send a Message (what 0 or 1, error code in arg2, strings in a
 * Bundle) that mHandleMessage unpacks on the handler's thread.
 */
package com.drarazo.weimi.me;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface FetchEmailPactMaster extends WeiMiPactMaster {

	public interface FetchEmailPactListener {

		void onPostSuccess(String MAIL, String UID);

		void onPostError(int errorCode, String MAIL, String UID);

	}

	public static class FetchEmailPactLogic extends WeiMiPactLogic<FetchEmailPactListener> {

		static final String URL = "/wxlh/sysManage/GetVerifiedEmail"; // 获取
																		// 邮箱
																		// 验证

		public FetchEmailPactLogic(FetchEmailPactListener l) {
			super(l);
		}

		public FetchEmailPactLogic(Looper looper, FetchEmailPactListener l) {
			super(looper, l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			// The keys read here, MAIL and UID, must match the keys written by the two message
			// methods.
			case 0:
				mListener.onPostSuccess(data.getString("MAIL"), data.getString("UID"));
				break;
			case 1:
				mListener.onPostError(msg.arg2, data.getString("MAIL"), data.getString("UID"));
				break;
			default:
				break;
			}
			return false;
		}

		final void onSuccessMessage(String MAIL, String UID) {
			if (mHandler == null)
				mListener.onPostSuccess(MAIL, UID);
			else {
				Bundle data = new Bundle();
				data.putString("UID", UID);
				data.putString("MAIL", MAIL);
				Message msg = new Message();
				msg.setData(data);
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int errorCode, String MAIL, String UID) {
			if (mHandler == null)
				mListener.onPostError(errorCode, MAIL, UID);
			else {
				Bundle data = new Bundle();
				data.putString("UID", UID);
				data.putString("MAIL", MAIL);
				Message msg = new Message();
				msg.setData(data);
				msg.arg2 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		public void fetchEmail(String session, String PHONENU, String NVNU) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", session);
			params.put("PHONENU", PHONENU);
			params.put("NVNU", NVNU);
			String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					// A default of 2 makes a null reply or a missing STATUS a failure with error
					// code 2. Only STATUS 1 succeeds.
					int status = 2;
					if (json != null && json.has("STATUS"))
						status = json.getInt("STATUS");
					if (status == 1)
						onSuccessMessage(json.getString("MAIL"), json.getString("UID"));
					else
						onFailureMessage(status, "", "");
				}

				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(errorCode, "", "");
				}
			});
		}

	}

}
