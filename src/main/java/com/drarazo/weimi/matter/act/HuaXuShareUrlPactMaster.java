/*
 * Sends a share request for an act and hands the server's answer to a HuaXuShareUrlPactListener.
 * shareAction fills a URL template from the application's template base and the matter and act
 * ids, posts it, and reads the JSON reply. A reply whose rst equals ErrorCode.SUCCESS.index
 * becomes a success carrying the returned url; any other rst, or a transport failure, becomes a
 * failure. With no handler the listener is called at once; otherwise the result is packed into a
 * Message and delivered through mHandleMessage on the handler's looper.
 */
package com.drarazo.weimi.matter.act;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.tcp.ErrorCode;
import com.drarazo.weimi.matter.MatterInfo;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface HuaXuShareUrlPactMaster extends WeiMiPactMaster {

	public interface HuaXuShareUrlPactListener {
		public void onShareActionPostSuccess(int rst, String url,
				MatterHuaXuInfo huaxuInfo);

		public void onShareActionPostFailure(int rst,
				MatterHuaXuInfo huaxuInfo);
	}

	public static class HuaXuShareUrlPactLogic extends
			WeiMiPactLogic<HuaXuShareUrlPactListener> {

		public HuaXuShareUrlPactLogic(Looper looper,
				HuaXuShareUrlPactListener listener) {
			super(looper, listener);
		}

		public HuaXuShareUrlPactLogic(HuaXuShareUrlPactListener listener) {
			super(listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {

			// The keys read here ("rst", "url", "ACTION") must match those written by
			// onSuccessMessage and onFailureMessage. A what of 0 means success and 1 means
			// failure, and a failure takes its code from arg1.
			Bundle extras = msg.getData();

			switch (msg.what) {

			case 0:
				mListener.onShareActionPostSuccess(
						extras.getInt("rst"),
						extras.getString("url"),
						 (MatterHuaXuInfo) extras.getSerializable("ACTION"));
				break;

			case 1:
				mListener.onShareActionPostFailure(msg.arg1,
						 (MatterHuaXuInfo) extras.getSerializable("ACTION"));
				break;
			}
			return false;
		}

		final void onSuccessMessage(int rst, String url,
				MatterHuaXuInfo huaxuInfo) {

			// Without a handler the listener runs on the current thread. With one, the result
			// crosses to the handler's looper inside a Bundle, so huaxuInfo travels as a
			// Serializable.
			if (mHandler == null) {
				mListener.onShareActionPostSuccess(rst, url, huaxuInfo);
			} else {
				Bundle data = new Bundle();
				data.putSerializable("ACTION", huaxuInfo);
				data.putInt("rst", rst);
				data.putString("url", url);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int errorCode, String content,
				MatterHuaXuInfo matterInfo) {

			if (mHandler == null) {
				mListener.onShareActionPostFailure(errorCode, matterInfo);
			} else {
				Bundle data = new Bundle();
				data.putSerializable("ACTION", matterInfo);

				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = errorCode;
				msg.obj = content;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Copies count bytes of data, starting at index start, into dest from index 0, so dest
		 * must hold at least count bytes.
		 */
		void arraycopy(byte[] dest, byte[] data, int start, int count) {
			System.arraycopy(data, start, dest, 0, count);
		}

		final static String VERSION = "V1.1";

		final static String URL = "%s/urlV1.1/%s/%s/act/%s/%s?json_url=%s";

		private void shareAction_1_1(String SESSIONID,
				final MatterHuaXuInfo huaxuInfo) {

			MatterInfo matterInfo = huaxuInfo.getMatterInfo();

			// The six placeholders take the template base, matter id, matter template id, act id,
			// act template id and the template base again; for example base B with ids m1, t1, a1
			// and t2 gives B/urlV1.1/m1/t1/act/a1/t2?json_url=B.
			String url = String.format(URL, WeiMiApplication
					.getMatterTemplateBoss(), matterInfo.getId(), matterInfo
					.getTmplId(), huaxuInfo.getId(), huaxuInfo.getTmplId(),
					WeiMiApplication.getMatterTemplateBoss());

			postData(url, new RequestParams(),
					new WeiMiPactMaster.WeiMiPactListener() {

						@Override
						public void onSuccess(WeiMiJSON json) {
							WeiMiLog.i("Share_Matter",json.toString());
							// A reply that has no rst key triggers neither callback.
							if (json.has("rst")) {
								int rst = json.getInt("rst");
								if (rst == ErrorCode.SUCCESS.index) {
									onSuccessMessage(rst, json
											.getString("url"),
											huaxuInfo);
								} else {
									onFailureMessage(rst, json
											.getString("message"),
											huaxuInfo);
								}
							} 
						}

						@Override
						public void onFailure(int errorCode, String content) {
							// Transport errors are always reported as ErrorCode.IO_EXCEPTION with
							// its description, whatever errorCode the client passed in.
							onFailureMessage(ErrorCode.IO_EXCEPTION.index,
									ErrorCode.IO_EXCEPTION.desc, huaxuInfo);
						}
					});
		}

		/**
		 * The cuid argument fills the SESSIONID parameter of shareAction_1_1.
		 */
		public void shareAction(MatterHuaXuInfo info, String cuid) {
			shareAction_1_1(cuid, info);
		}
	}

}
