/*
 * Requests an SMS verification code for a phone number and reports the outcome to a
 * FetchSmsVercodePactListener. fetchSMSCode posts the number and the code type to the server; a
 * STATUS of 1 means success, and any other STATUS or a transport failure means failure. The result
 * goes straight to the listener when no handler exists. Otherwise it is packed into a Message that
 * mHandleMessage unpacks on the handler's thread.
 */
package com.drarazo.weimi;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.loopj.android.http.RequestParams;
import org.bu.android.misc.WeiMiJSON;

public interface FetchSmsVercodePactMaster extends WeiMiPactMaster {

	public static interface FetchSmsVercodePactListener {
		public void onPostSuccess(String PHNUM);
		public void onPostError(int errCode);
	}
	
	public static class FetchSmsVercodePactLogic extends WeiMiPactLogic<FetchSmsVercodePactListener> {
		final static String URL = "/wxlh/sysManage/GetSMSValidateCode";

		public FetchSmsVercodePactLogic(final FetchSmsVercodePactListener l) {
			super(l);
		}
		
		public FetchSmsVercodePactLogic(final Looper looper, final FetchSmsVercodePactListener l) {
			super(looper,l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			// Message codes: what 0 carries the phone number in its data Bundle under "PHNUM";
			// what 1 carries the error code in arg2.
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				mListener.onPostSuccess(data.getString("PHNUM"));
				break;
			case 1:
				mListener.onPostError(msg.arg2);
				break;
			}
			return false;
		}

		final void onSuccessMessage(final String PHNUM) {
			// Without a handler the listener is called on whichever thread delivered the HTTP
			// response.
			if (null == mHandler) {
				mListener.onPostSuccess(PHNUM);
			} else {
				final Bundle data = new Bundle();
				data.putString("PHNUM", PHNUM);

				final Message msg = new Message();
				msg.setData(data);
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}

		public void onFailureMessage(int errCode) {
			if (null == mHandler) {				
				mListener.onPostError(errCode);
				
			} else {
				final Message msg = new Message();
				msg.arg2 = errCode;
				msg.what = 1;

				mHandler.sendMessage(msg);
			}
		}

		/** 获取短信验证码 */
		public void fetchSMSCode(final String PHNUM, final FetchSmsVercodeMaster.SMS_TP tp) {
			final RequestParams params = new RequestParams();
			params.put("PHNUM", PHNUM);
			params.put("SMP", tp.type);
			
			final String url = WeiMiApplication.getBossWebURL() + URL;
			WeiMiLog.e(TAG, url+"?"+params);
			postData(url, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(final WeiMiJSON json) {
					// Starts at 1, so a null response or one without STATUS is reported as
					// success.
					int errCode = 1;
					if (json != null && json.has("STATUS")) {
						errCode = json.getInt("STATUS");
					}

					if (errCode == 1) {
						onSuccessMessage(PHNUM);
					} else {						
						onFailureMessage(errCode);
					}
				}

				@Override
				public void onFailure(int errCode, final String errMsg) {					
					// Transport errors use the same failure path as a non-1 STATUS, so the
					// listener cannot tell them apart.
					onFailureMessage(errCode);
				}
			});
		}

	}

}
