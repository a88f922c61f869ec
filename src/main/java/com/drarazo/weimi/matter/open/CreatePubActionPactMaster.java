/*
 * Posts a new MatterHuaXuInfo action to the server and reports the outcome to an
 * OnHuaXuCreatePactListener. createHuaXu builds the request and posts it. The response callback
 * reduces the reply to a status and a creation time, then picks onSuccessMessage or
 * onFailureMessage. Each of those calls the listener directly when mHandler is null. Otherwise it
 * packs the data into a Message whose what code (0 success, 1 failure) mHandleMessage switches on
 * to reach the same listener methods.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.listener.OnHuaXuCreatePactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;

public interface CreatePubActionPactMaster extends WeiMiPactMaster {

	static class CreatePubActionPactLogic extends WeiMiPactLogic<OnHuaXuCreatePactListener> {

		final static String URL = "/wxlh/pubmatterManage/CreatePubAction";

		public CreatePubActionPactLogic(final Looper looper,
				OnHuaXuCreatePactListener l) {
			super(looper, l);
		}

		public CreatePubActionPactLogic(OnHuaXuCreatePactListener l) {
			super(l);
		}

		/**
		 * The keys "ACTCTM" and "huaxuInfo" must match the ones the two senders below write. A
		 * what code other than 0 or 1 is ignored, and false is returned in every case.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:
				mListener.onHuaXuCreateSuccess(bundle.getLong("ACTCTM"), (MatterHuaXuInfo) bundle.getSerializable("huaxuInfo"));
				break;
			case 1:
				mListener.onHuaXuCreateFailure(msg.arg1, (MatterHuaXuInfo) bundle.getSerializable("huaxuInfo"));
				break;
			}
			return false;
		}

		final void onSuccessMessage(final long ACTCTM, final MatterHuaXuInfo huaxuInfo) {

			if (mHandler == null) {
				mListener.onHuaXuCreateSuccess(ACTCTM, huaxuInfo);
			} else {
				Bundle data = new Bundle();
				data.putSerializable("huaxuInfo", huaxuInfo);
				data.putLong("ACTCTM", ACTCTM);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * The failure code travels in arg1, so only the info object goes into the bundle.
		 */
		void onFailureMessage(int statusCode, final MatterHuaXuInfo huaxuInfo) {
			if (mHandler == null) {
				mListener.onHuaXuCreateFailure(statusCode, huaxuInfo);
			} else {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putSerializable("huaxuInfo", huaxuInfo);
				msg.setData(data);
				msg.what = 1;
				msg.arg1 = statusCode;
				mHandler.sendMessage(msg);
			}
		}

		public void createHuaXu(final String SESSIONID, final MatterHuaXuInfo huaxuInfo) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", huaxuInfo.getMatterInfo().getId());
			params.put("ACTID", huaxuInfo.getId());
			params.put("ACTCONT", huaxuInfo.getHuaXuContent());
			params.put("ACTMIMENAME", FileInfo.getFileIds(huaxuInfo.getMatterMines()));
			params.put("CID", huaxuInfo.getCreator().getCID());
			params.put("ACTTMPLCT", huaxuInfo.getTmplct());
			params.put("ACTTMPLID", huaxuInfo.getTmplId());
			WeiMiLog.web(TAG, URL, params);
			String url = WeiMiApplication.getBossWebURL() + URL;
			super.postData(url, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					// Status starts at 2, so a null body or a missing or null STATUS counts as a
					// failure with code 2. The time is the device clock unless the server returns
					// ACTCTM, which Timer.getTimestampLon turns into a long.
					int status = 2;
					long ACTCTM = System.currentTimeMillis();
					if (null != json) {
						if (json.has("STATUS") && !json.isNull("STATUS")) {
							status = json.getInt("STATUS");
						}
						if (json.has("ACTCTM") && !json.isNull("ACTCTM")) {
							ACTCTM = Timer.getTimestampLon(json.getString("ACTCTM"));
						}
					}
					// Only STATUS 1 is success. Any other server status, e.g. 0, becomes the
					// failure code, so listeners get server statuses and transport error codes
					// through the same int.
					if (status == 1) {
						onSuccessMessage(ACTCTM, huaxuInfo);
					} else {
						onFailureMessage(status, huaxuInfo);
					}
				}

				@Override
				public void onFailure(int errorCode, String mess) {
					// Transport errors drop the message text and pass on only the code, plus the
					// info object so the caller can tell which action failed.
					onFailureMessage(errorCode, huaxuInfo);
				}

			});
		}
	}

}
