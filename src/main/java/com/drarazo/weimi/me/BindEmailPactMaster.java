/*
 * Posts a request that binds an email to a user and reports the outcome through
 * BindEmailPactListener. bindEmail builds the form parameters and the URL. postData hands the
 * reply to an anonymous WeiMiPactListener, which turns it into onSuccessMessage or
 * onFailureMessage. Those two call the listener at once when mHandler is null. Otherwise they pack
 * the values into a Message whose what code (0 success, 1 error) mHandleMessage later unpacks.
 */
package com.drarazo.weimi.me;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface BindEmailPactMaster extends WeiMiPactMaster {

	public interface BindEmailPactListener {

		void onPostSuccess(String MA, String UID);

		void onPostError(int errorCode, String MA, String UID);

	}

	public static class BindEmailPactLogic extends WeiMiPactLogic<BindEmailPactListener> {

		static final String URL = "/wxlh/sysManage/BindingEmail"; // 设置 邮箱 验证

		public BindEmailPactLogic(BindEmailPactListener l) {
			super(l);
		}

		public BindEmailPactLogic(Looper looper, BindEmailPactListener l) {
			super(looper, l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			// Codes 0 and 1 must match what onSuccessMessage and onFailureMessage set. The error
			// code travels in arg2 and the strings travel in the Bundle.
			case 0:
				mListener.onPostSuccess(data.getString("MA"), data.getString("UID"));
				break;
			case 1:
				mListener.onPostError(msg.arg2, data.getString("MA"), data.getString("UID"));
				break;
			default:
				break;
			}
			return false;
		}

		final void onSuccessMessage(String MA, String UID) {
			if (mHandler == null)
				mListener.onPostSuccess(MA, UID);
			else {
				Bundle data = new Bundle();
				data.putString("UID", UID);
				data.putString("MA", MA);
				Message msg = new Message();
				msg.setData(data);
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int errorCode, String MA, String UID) {
			if (mHandler == null)
				mListener.onPostError(errorCode, MA, UID);
			else {
				Bundle data = new Bundle();
				data.putString("UID", UID);
				data.putString("MA", MA);
				Message msg = new Message();
				msg.setData(data);
				msg.arg2 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * CUID is sent under the key "UID", and it is echoed back to the listener unchanged
		 * together with MA.
		 */
		public void bindEmail(String session, final String MA, final String CUID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", session);
			params.put("UID", CUID);
			params.put("MA", MA);
			String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					// A default of 1 means a null reply, or one without STATUS, counts as success.
					// Any other value, say 3, becomes onPostError(3, MA, CUID).
					int status = 1;
					if (json != null && json.has("STATUS"))
						status = json.getInt("STATUS");
					if (status == 1)
						onSuccessMessage(MA, CUID);
					else {
						onFailureMessage(status, MA, CUID);
					}
				}

				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(errorCode, MA, CUID);
				}
			});
		}

	}

}
