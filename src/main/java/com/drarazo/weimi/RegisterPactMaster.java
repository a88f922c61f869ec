/*
 * Posts a registration with the phone, password and SMS code, adding the temporary user id when a
 * trial user registers. It reports back on the looper's thread. Status 1 gives onPostSuccess with
 * the phone, the server-assigned number and the password. Any other status gives onPostError.
 */
package com.drarazo.weimi;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.UserInfo;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

/**
 * 用手机号、密码和短信验证码注册。错误码：2 网络异常，3 验证码错误，4 验证码过期
 */
public interface RegisterPactMaster extends WeiMiPactMaster {

	public static interface RegisterPactListener {
		public void onPostSuccess(String PHONENU, String NVNU, String PWD);

		public void onPostError(int errorCode);
	}

	public static class RegisterPactLogic extends WeiMiPactLogic<RegisterPactListener> {
		final static String URL = "/wxlh/sysManage/Register";

		/** 网络异常 */
		public static final int NET_WORK_ERROR = 2;

		public RegisterPactLogic(final Looper looper, final RegisterPactListener l) {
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

		/**
		 * @param currentUser
		 *            体验用户注册时带上其临时 id
		 */
		public void register(final String PHONENU, final String PWD, String VCODE, UserInfo currentUser) {
			final RequestParams params = new RequestParams();
			params.put("PHONENU", PHONENU);
			params.put("PWD", PWD);
			params.put("VCODE", VCODE);
			// Only a trial user sends TMPUID; a null or regular user registers without it.
			if (currentUser != null && currentUser.isTmpUser()) {
				params.put("TMPUID", currentUser.getId());
			}
			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					// A reply lacking STATUS counts as network error 2, the same code a transport
					// failure reports.
					int status = json.has("STATUS") ? json.getInt("STATUS") : NET_WORK_ERROR;
					if (status == 1) {
						Bundle data = new Bundle();
						data.putString("PHONENU", PHONENU);
						// NVNU comes from the reply, or is an empty string when the server leaves
						// it out.
						data.putString("NVNU", json.has("NVNU") ? json.getString("NVNU") : "");
						data.putString("PWD", PWD);
						mHandlerSuccess(status, data);
					} else {
						mHandlerFailure(status, new Bundle());
					}
				}

				@Override
				public void onFailure(int errorCode, String responseString) {
					// Every transport failure maps to 2, whatever HTTP code arrived.
					mHandlerFailure(NET_WORK_ERROR, new Bundle());
				}
			});
		}
	}
}
