/*
 * Sends a request to delete an item, identified by MATID and ACTID, to the server and reports the
 * outcome to a listener. delete fills the request parameters and posts them. The response callback
 * decides whether the call succeeded and then notifies the listener, either directly or through a
 * handler message that mHandleMessage unpacks.
 */
package com.drarazo.weimi.matter.act;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnHuaXuDeletePactlListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface HuaXuDeletePactMaster extends WeiMiPactMaster {

	public static class HuaXuDeletePactLogic extends WeiMiPactLogic<OnHuaXuDeletePactlListener> {

		public HuaXuDeletePactLogic(Looper looper, OnHuaXuDeletePactlListener lser) {
			super(looper, lser);
		}

		public HuaXuDeletePactLogic(OnHuaXuDeletePactlListener lser) {
			super(lser);
		}

		static final String URL = "/wxlh/matterManage/DeleteAction";

		/**
		 * Handles results queued through the handler: it reads the status code from arg1 and the
		 * two ids from the Bundle filled in delete.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case SUCCESS:
				mListener.onPostSuccess(msg.arg1, bundle.getString("MATID"), bundle.getString("ACTID"));
				break;
			case FAILED:
				mListener.onPostFailure(msg.arg1, bundle.getString("MATID"), bundle.getString("ACTID"));
				break;
			default:
				break;
			}
			return false;
		}

		public void delete(String SESSIONID, final String MATID, final String ACTID, String UID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("MATID", MATID);
			params.put("ACTID", ACTID);

			// The full address is the server base URL from the application with the fixed action
			// path added.
			String bossWebURL = WeiMiApplication.getBossWebURL() + URL;
			postData(bossWebURL, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					// status stays 2 when the response carries no STATUS
					int status = 2;
					if (json != null && json.has("STATUS") && !json.isNull("STATUS")) {
						status = json.getInt("STATUS");
					}
					// Only a status of 1, or a status that ResponseCode.DefaultValue.isDelete
					// accepts, counts as success. Any other status, including the default 2, goes
					// to onFailure with the response text as its message.
					if (!(status == 1 || ResponseCode.DefaultValue.isDelete(status))) {
						onFailure(status, String.valueOf(json));
						return;
					}

					// Without a handler, the listener is called directly on the thread that
					// delivers the HTTP callback. With a handler, the ids travel in a Bundle so
					// mHandleMessage can call the listener on the handler's thread.
					if (null == mHandler)
						mListener.onPostSuccess(status, MATID, ACTID);
					else {
						Bundle bundle = new Bundle();
						bundle.putString("MATID", MATID);
						bundle.putString("ACTID", ACTID);
						mHandlerSuccess(status, bundle);
					}
				}

				@Override
				public void onFailure(int statusCode, String error_msg) {
					if (null == mHandler)
						mListener.onPostFailure(statusCode, MATID, ACTID);
					else {
						Bundle bundle = new Bundle();
						bundle.putString("MATID", MATID);
						bundle.putString("ACTID", ACTID);
						mHandlerFailure(statusCode, bundle);
					}
				}
			});
		}
	}

}
