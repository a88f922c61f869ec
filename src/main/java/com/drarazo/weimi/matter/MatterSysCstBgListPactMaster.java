/*
 * Fetches the system background list from the server and passes it to a listener, either directly
 * or through a Handler message. requestList builds the URL and the "time" parameter and posts
 * them. The reply's "acts" array goes to onSuccessMessage, and any failure goes to
 * onFailureMessage. When a handler exists, both wrap the result in a message, and mHandleMessage
 * unpacks it back into onSuccess or onError.
 */
package com.drarazo.weimi.matter;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterCstBg4SysHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface MatterSysCstBgListPactMaster extends WeiMiPactMaster {

	public static interface MatterSysCstBgListPactListener {
		void onSuccess(final JSONArray BKGS);

		void onError(int errorCode);
	}

	public static class MatterSysCstBgListPactLogic extends
			WeiMiPactLogic<MatterSysCstBgListPactListener> {

		static final String URL = "/mat_cst_bg/sys_cst/%s";

		public MatterSysCstBgListPactLogic(Looper looper, MatterSysCstBgListPactListener l) {
			super(looper, l);
		}

		public MatterSysCstBgListPactLogic(MatterSysCstBgListPactListener l) {
			super(l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			// Codes 0 and 1 are the ones onSuccessMessage and onFailureMessage send; the error
			// code rides in arg2.
			switch (msg.what) {
			case 0:
				mListener.onSuccess((JSONArray) msg.obj);
				break;
			case 1:
				mListener.onError(msg.arg2);
				break;
			default:
				break;
			}
			return false;
		}

		public static List<MatterSysCstBg> paserMatterSysCstmBgs(
				JSONArray jsonArray) {
			List<MatterSysCstBg> rsts = new ArrayList<MatterSysCstBg>();
			// A null array yields an empty list rather than null.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					rsts.add(MatterSysCstBg.creator(jsonArray.optJSONObject(i)));
				}
				return rsts;
			}
			return rsts;
		}

		final void onSuccessMessage(final JSONArray BKGS) {
			// Without a handler, the listener runs on whatever thread delivered the reply.
			if (mHandler == null) {
				mListener.onSuccess(BKGS);
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = BKGS;
				mHandler.sendMessage(msg);
			}
		}

		public void onFailureMessage(int errorCode) {
			if (mHandler == null) {
				mListener.onError(errorCode);
			} else {
				Message msg = new Message();
				msg.arg2 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		public void requestList(String UID) {
			// Uses the largest time held in the local store as the time parameter.
			long time = MatterCstBg4SysHolder.getMaxtime();
			requestList(UID, Long.toString(time));
		}
		
		public void requestList(String UID, String STM) {
			final RequestParams params = new RequestParams();
			params.put("time", STM);
			String url = new StringBuilder(String.valueOf(WeiMiApplication
					.getMatterTemplateBoss())).append(
					String.format(URL, UID)).toString();
			WeiMiLog.d(TAG, new StringBuilder(url).append("?=").append(params)
					.toString());
			postData(url, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					// A missing reply, or one without an "acts" field, is reported as error code
					// 2.
					final int code = 2;
					if (null == json || !json.has("acts")) {
						onFailureMessage(code);
					} else {
						JSONArray jsonArray = json.getJSONArray("acts");
						onSuccessMessage(jsonArray);
					}
				}

				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(errorCode);
				}
			});
		}

	}

}
