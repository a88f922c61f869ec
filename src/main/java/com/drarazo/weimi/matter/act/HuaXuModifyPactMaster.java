/*
 * Sends an edit of an existing action entry to the server and reports the outcome through
 * HuaXuModifyPactListener. modifyHuaXu builds the form parameters from the MatterHuaXuInfo, posts
 * them, and turns the reply into onSuccessMessage or onFailureMessage. Those either call the
 * listener directly on the current thread or, when a handler exists, pack the values into a Bundle
 * so that mHandleMessage calls the listener on the handler's thread.
 */
package com.drarazo.weimi.matter.act;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.FileInfo;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface HuaXuModifyPactMaster extends WeiMiPactMaster {

	/**
	 * Message codes that mHandleMessage switches on; any other code is ignored.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;

	public interface HuaXuModifyPactListener {
		public void onPostSuccess(String STM, MatterHuaXuInfo huaxuInfo) ;

		public void onPostFailure(int statusCode, MatterHuaXuInfo huaxuInfo);

	}

	public static class HuaXuModifyPactLogic extends	WeiMiPactLogic<HuaXuModifyPactListener> {

		static final String URL = "/wxlh/matterManage/ModifyAction_1.0.1"; // 请求的API路径

		public HuaXuModifyPactLogic(HuaXuModifyPactListener listener) {
			super(listener);
		}

		public HuaXuModifyPactLogic(Looper looper, HuaXuModifyPactListener listener) {
			super(looper, listener);
		}

		/**
		 * Reads the Bundle keys written by onSuccessMessage and onFailureMessage, and takes the
		 * failure status from arg1.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case SUCCESS:
				mListener.onPostSuccess(data.getString("STM"),
						(MatterHuaXuInfo) data.getSerializable("huaxuInfo"));
				break;
			case FAILED:
				mListener.onPostFailure(msg.arg1, (MatterHuaXuInfo) data.getSerializable("huaxuInfo"));
				break;
			}
			return false;
		}


		final void onSuccessMessage(String STM,  MatterHuaXuInfo huaxuInfo) {
			// With no handler the listener runs on whatever thread delivered the HTTP reply.
			if (mHandler == null) {
				mListener.onPostSuccess(STM, huaxuInfo);
			} else {
				Bundle data = new Bundle();
				data.putString("STM", STM);
				data.putSerializable("huaxuInfo", huaxuInfo);
				mHandlerSuccess(1, data);
			}
		}

		final void onFailureMessage(int errorCode, String error, MatterHuaXuInfo huaxuInfo) {
			if (mHandler == null) {
				mListener.onPostFailure(errorCode, huaxuInfo);
			} else {
				Bundle data = new Bundle();
				data.putSerializable("huaxuInfo", huaxuInfo);
				mHandlerFailure(errorCode, data);
			}
		}

		public void modifyHuaXu(String SESSIONID,final MatterHuaXuInfo huaxuInfo ) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", huaxuInfo.getCreator().getCID());
			params.put("MATID", huaxuInfo.getMatterInfo().getId());
			params.put("ACTID", huaxuInfo.getId());
			params.put("ACTCONT", huaxuInfo.getHuaXuContent());
			// Attachments go as the id string from FileInfo.getFileIds, not as file contents.
			params.put("ACTMIMENAME", FileInfo.getFileIds(huaxuInfo.getMatterMines()));
			params.put("ACTTMPLCT", huaxuInfo.getTmplct());
			params.put("ACTTMPLID", huaxuInfo.getTmplId());
			
			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON response) {
					// Status defaults to 2, so a null reply or one without STATUS counts as a
					// failure and only STATUS 1 succeeds; for example {"STATUS":0} reaches
					// onFailure with error type 0.
					int status = 2;
					if (response != null) {
						if (response.has("STATUS") && !response.isNull("STATUS")) {
							status = response.getInt("STATUS");
						}
					}
					if (status == 1) {// 提交成功
						// STM is read only on status 1, which can only be reached with a non-null
						// response.
						String STM = response.getString("STM");
						onSuccessMessage(STM, huaxuInfo);
					} else {
						onFailure(status, String.valueOf(response));
					}
				}

				@Override
				public void onFailure(int errorType, String responseString) {
					onFailureMessage(errorType, responseString, huaxuInfo);
				}

			});
		}

	}

}
