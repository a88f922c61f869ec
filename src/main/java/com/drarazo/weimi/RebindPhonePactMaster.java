/*
 * Posts a rebind request with the session, user id, new phone, password and SMS code. It reports
 * through the listener on the looper's thread: status 1 leads to onPostSuccess, and any other
 * status leads to onPostError with that status.
 */
package com.drarazo.weimi;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

/**
 * 用短信验证码把账号重新绑定到新手机号。错误码：3 绑定失败，4 验证码错误，5 验证码过期
 */
public interface RebindPhonePactMaster extends WeiMiPactMaster {

	public static interface RebindPhonePactListener {
		public void onPostSuccess(String PHONENU, String NVNU, String PWD);

		public void onPostError(int status);
	}

	public static class RebindPhonePactLogic extends WeiMiPactLogic<RebindPhonePactListener> {
		final static String URL = "/wxlh/sysManage/RebindPhone";

		/** 绑定失败(含网络异常) */
		public static final int REBIND_ERROR = 3;

		public RebindPhonePactLogic(final Looper looper, final RebindPhonePactListener l) {
			super(looper, l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Bundle data = msg.getData();
				mListener.onPostSuccess(data.getString("PHONENU"), data.getString("NVNU"), data.getString("PWD"));
				break;
			case FAILED:
				mListener.onPostError(msg.arg2);
				break;
			}
			return false;
		}

		public void rebindPhone(String SESSIONID, final String NVNU, final String NPHONENU, final String PWD, String VCODE, String UID) {
			final RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("NVNU", NVNU);
			params.put("NPHONENU", NPHONENU);
			params.put("PWD", PWD);
			params.put("VCODE", VCODE);
			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					// A reply without STATUS is treated like a failed rebind (3).
					int status = json.has("STATUS") ? json.getInt("STATUS") : REBIND_ERROR;
					if (status == 1) {
						Bundle data = new Bundle();
						// The success bundle echoes the request's own new number, number and
						// password; the reply supplies nothing but the status.
						data.putString("PHONENU", NPHONENU);
						data.putString("NVNU", NVNU);
						data.putString("PWD", PWD);
						mHandlerSuccess(status, data);
					} else {
						mHandlerFailure(status, new Bundle());
					}
				}

				@Override
				public void onFailure(int errorCode, String responseString) {
					// Transport errors also report 3, so the listener cannot tell them apart from
					// a refused rebind.
					mHandlerFailure(REBIND_ERROR, new Bundle());
				}
			});
		}
	}
}
