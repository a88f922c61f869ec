/*
 * Tells the server which offline messages a user has received, then reports the outcome to a
 * ReceiptOfflineMsgsPactListener. receiptMsgs posts the session, UID and message-ID string and
 * reads STATUS from the reply. onSuccessMessage and onFailureMessage call the listener directly
 * when mHandler is null. Otherwise they send a Message with what 0 (IDs and UID in the data
 * Bundle) or what 1 (error in arg2) to mHandler, and mHandleMessage unpacks it.
 */
package com.drarazo.weimi.msg;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface ReceiptOfflineMsgsPactMaster extends WeiMiPactMaster {
	public interface ReceiptOfflineMsgsPactListener {
		void onPostSuccess(String MSGIDS, String UID);

		void onPostError(int error);
	}

	public static class ReceiptOfflineMsgsPactLogic extends
			WeiMiPactLogic<ReceiptOfflineMsgsPactListener> {
		final static String URL = "/wxlh/messageManage/OfflineMessageReceipt";

		public ReceiptOfflineMsgsPactLogic(Looper looper,
				ReceiptOfflineMsgsPactListener l) {
			super(looper, l);
		}

		public ReceiptOfflineMsgsPactLogic(ReceiptOfflineMsgsPactListener l) {
			super(l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			// Any what other than 0 or 1 is ignored, and false is returned in every case.
			switch (msg.what) {
			case 0: {
				Bundle bundle = msg.getData();
				mListener.onPostSuccess(bundle.getString("MSGIDS"),
						bundle.getString("UID"));
			}
				break;
			case 1: {
				mListener.onPostError(msg.arg2);
			}
			}
			return false;
		}

		final void onSuccessMessage(String MSGIDS, String UID) {
			if (mHandler == null) {
				mListener.onPostSuccess(MSGIDS, UID);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("MSGIDS", MSGIDS);
				bundle.putString("UID", UID);

				Message msg = new Message();
				msg.setData(bundle);
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int error) {
			if (mHandler == null) {
				mListener.onPostError(error);
			} else {
				Message msg = new Message();
				msg.arg2 = error;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * UID and MSGIDS are final so the callback can hand the same values back to the listener
		 * on success.
		 */
		public void receiptMsgs(String session, final String UID,
				final String MSGIDS) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", session);
			params.put("UID", UID);
			params.put("MSGIDS", MSGIDS);

			String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL()))
					.append(URL).toString();
			postData(url, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					// STATUS defaults to 1, so a null reply or one without STATUS counts as
					// success. A reply of {"STATUS":3} goes to onFailureMessage(3).
					int status = 1;
					if (json != null && json.has("STATUS")) {
						status = json.getInt("STATUS");
					}

					if (status == 1) {
						onSuccessMessage(MSGIDS, UID);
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
