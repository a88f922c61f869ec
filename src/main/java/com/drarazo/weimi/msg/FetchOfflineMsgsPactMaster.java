/*
 * Fetches a user's offline messages from the server and hands the reply's timestamp, message
 * array, session and UID to a FetchOfflineMsgsPactListener. getOffineMsgs builds the POST
 * parameters and passes a callback to postData. The callback turns the reply into either
 * onSuccessMessage or onFailureMessage. Each of those calls the listener directly when mHandler is
 * null; otherwise it packs the values into a Message for mHandler, and mHandleMessage unpacks
 * them. The two-argument getOffineMsgs first reads the timestamp stored for that UID.
 */
package com.drarazo.weimi.msg;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface FetchOfflineMsgsPactMaster extends WeiMiPactMaster {
	public interface FetchOfflineMsgsPactListener {
		void onPostSuccess(String STMP, JSONArray OFLMSG, String SESSION, String UID);

		void onPostError(int error);
	}

	public static class FetchOfflineMsgsPactLogic extends WeiMiPactLogic<FetchOfflineMsgsPactListener> {
		final static String URL = "/wxlh/messageManage/GetOfflineMessage";

		public FetchOfflineMsgsPactLogic(FetchOfflineMsgsPactListener l) {
			super(l);
		}

		public FetchOfflineMsgsPactLogic(Looper looper, FetchOfflineMsgsPactListener l) {
			super(looper, l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			// what 0 is success, with the strings in the data Bundle and the JSONArray in obj;
			// what 1 is failure, with the code in arg2; any other what is ignored, and false is
			// returned in every case.
			switch (msg.what) {
			case 0: {
				Bundle bundle = msg.getData();
				mListener.onPostSuccess(bundle.getString("STMP"), (JSONArray) msg.obj, bundle.getString("SESSION"), bundle.getString("UID"));
			}
				break;
			case 1: {
				mListener.onPostError(msg.arg2);
			}
			}
			return false;
		}

		/**
		 * The JSONArray travels in msg.obj rather than the Bundle, since only the three strings
		 * are put into the Bundle; mHandleMessage reads them back under the same keys.
		 */
		final void onSuccessMessage(String STMP, JSONArray OFLMSG, String SESSION, String UID) {
			if (mHandler == null) {
				mListener.onPostSuccess(STMP, OFLMSG, SESSION, UID);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("STMP", STMP);
				bundle.putString("SESSION", SESSION);
				bundle.putString("UID", UID);

				Message msg = new Message();
				msg.setData(bundle);
				msg.what = 0;
				msg.obj = OFLMSG;
				mHandler.sendMessage(msg);
			}
		}

		public void onFailureMessage(int error) {
			if (mHandler == null) {
				mListener.onPostError(error);
			} else {
				Message msg = new Message();
				msg.arg2 = error;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		public void getOffineMsgs(String session, String UID) {
			String time = CustomerParamHolder.getOfflineMsgsTimestamp(UID);
			getOffineMsgs(session, UID, time);
		}

		/**
		 * The page size is fixed at 100; session and UID are captured by the callback so they can
		 * be echoed back to the listener unchanged.
		 */
		public void getOffineMsgs(final String session, final String UID, final String STMP) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", session);
			params.put("SIZE", 100);
			params.put("UID", UID);
			params.put("STMP", STMP);

			String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					// Each field has a default. The request's own STMP is kept when the reply has
					// none, the array is empty when OFLMSG is absent, and status is 1 when STATUS
					// is absent, so a null reply counts as success with no messages. A reply of
					// {"STATUS":2} instead calls onFailureMessage(2).
					String STMP_new = STMP;
					JSONArray OFLMSG = new JSONArray();
					if (json != null && json.has("STMP")) {
						STMP_new = json.getString("STMP");
					}

					if (json != null && json.has("OFLMSG")) {
						OFLMSG = json.getJSONArray("OFLMSG");
					}

					int status = 1;
					if (json != null && json.has("STATUS")) {
						status = json.getInt("STATUS");
					}

					if (status == 1) {
						onSuccessMessage(STMP_new, OFLMSG, session, UID);
					} else {
						onFailureMessage(status);
					}

				}

				@Override
				public void onFailure(int error, String msg) {
					onFailureMessage(error);
				}
			});
		}

	}

}
