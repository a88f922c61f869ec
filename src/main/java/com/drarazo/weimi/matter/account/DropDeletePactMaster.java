/*
 * Sends a request to delete one bill from the server and reports the result to a
 * DropDeletePactListener. delete builds the request parameters and posts them. Its response
 * callback reads STATUS, treating a missing or null value as STATUS_ERROR, and then calls
 * onSuccessMessage or onFailure. When there is no handler, those methods call the listener
 * directly. Otherwise they post a message with what 0 or 1, which mHandleMessage turns back into
 * the listener call on the handler's thread.
 */
package com.drarazo.weimi.matter.account;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface DropDeletePactMaster extends WeiMiPactMaster {

	final static int STATUS_SUCCESS = 1;
	final static int STATUS_ERROR = STATUS_SUCCESS + 1;

	final static int STATUS_NOT_KEEPER = STATUS_SUCCESS + 2;
	final static int STATUS_NON_SELF  = STATUS_SUCCESS + 3;
	

	interface DropDeletePactListener {
		void onPostSuccess();

		void onPostFailure(int error);
	}

	public static class DropDeletePactLogic extends WeiMiPactLogic<DropDeletePactListener> {

		static final String URL = "/wxlh/matterManage/DeletePayBill";

		public DropDeletePactLogic(Looper looper, DropDeletePactListener lser) {
			super(looper, lser);
		}

		public DropDeletePactLogic(DropDeletePactListener listener) {
			super(listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			// The what values 0 and 1 must match those set in onSuccessMessage and
			// onFailureMessage; for a failure, arg1 carries the error code.
			switch (msg.what) {
			case 0:
				mListener.onPostSuccess();
				break;
			case 1:
				mListener.onPostFailure(msg.arg1);
				break;
			}
			return false;
		}

		final void onSuccessMessage() {
			if (mHandler == null) {
				mListener.onPostSuccess();
			} else {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int error) {
			if (mHandler == null) {
				mListener.onPostFailure(error);
			} else {
				Message msg = new Message();
				msg.arg1 = error;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		public void delete(String SESSIONID, BillInfo billInfo, String MatterId, String cuid) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", cuid);
			params.put("MATID", MatterId);
			params.put("BILLID", billInfo.getBILLID());

			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					// Starting at STATUS_ERROR means a null body or an absent STATUS counts as a
					// failure, not a success.
					int status = STATUS_ERROR;
					if (null != json && json.has("STATUS") && !json.isNull("STATUS")) {
						status = json.getInt("STATUS");
					}
					if (status == STATUS_SUCCESS) {
						onSuccessMessage();
					} else {
						// A non-success status goes through onFailure as the error code, so the
						// listener gets the server value (for example 3, STATUS_NOT_KEEPER) rather
						// than a transport code.
						onFailure(status, String.valueOf(json));
					}
				}

				@Override
				public void onFailure(int errorCode, String content) {
					onFailureMessage(errorCode);
				}
			});
		}
	}
}
