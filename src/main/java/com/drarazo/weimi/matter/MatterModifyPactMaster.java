/*
 * Sends a "modify matter" request to the server and reports the outcome to an
 * OnMatterModifyPactListener. modifyMatter turns a MatterInfo and an optional AccountInfo into
 * form parameters and posts them to the base web URL plus the path. Its callback treats the reply
 * as a success only when STATUS is 1. When the logic has a handler, results are wrapped in
 * Messages (what 0 for success, what 1 for failure with the code in arg1) and delivered through
 * mHandleMessage. Otherwise the listener is called straight from the callback.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.matter.account.AccountInfo;
import com.drarazo.weimi.matter.listener.OnMatterModifyPactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;

/**
 * 修改事情接口
 * 
 */
public interface MatterModifyPactMaster extends WeiMiPactMaster{

	/**
	 * ModifyMatter接口网络访问逻辑类
	 * 
	 * 
	 */
	public static class MatterModifyPactLogic extends
			WeiMiPactLogic<OnMatterModifyPactListener> {
		static final String VERSION_ID = "";
		static final String URL = "/wxlh/matterManage/ModifyMatter";

		public MatterModifyPactLogic(OnMatterModifyPactListener listener) {
			super(listener);
		}

		public MatterModifyPactLogic(Looper mLooper,
				OnMatterModifyPactListener listener) {
			super(mLooper, listener);
		}

		/**
		 * Unpacks messages posted by modifyMatter's callback: for both codes the MatterInfo is
		 * stored under "MATID", and a failure also carries its status code in arg1. Any other code
		 * is ignored.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 0:
				mListener.onMatterModifySuccess((MatterInfo) b
						.getSerializable("MATID"));
				break;
			case 1:
				mListener.onMatterModifyFailure(msg.arg1,
						(MatterInfo) b.getSerializable("MATID"));
				break;
			default:
				break;
			}
			return false;
		}

		/**
		 * 修改事情
		 * 
		 * @param SESSIONID
		 * @param matterInfo
		 * @param accountInfo
		 */
		public void modifyMatter(String SESSIONID,
				final MatterInfo matterInfo,final AccountInfo accountInfo) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", matterInfo.getId());
			// The end time is sent as an empty string unless it is positive, so an end time of 0
			// gives MATENDTM = "". The start time is always formatted.
			String endTime = "";
			if (matterInfo.getEndTime() > 0) {
				endTime = Timer.getSDFyyyyMMddHHmmssS().format(
						matterInfo.getEndTime());
			}
			params.put("MATTM", Timer.getSDFyyyyMMddHHmmssS().format(
					matterInfo.getStartTime()));
			params.put("MATENDTM", endTime);
			params.put("MATSITE", matterInfo.getAddress());
			params.put("MATBLAT", matterInfo.getLatitude());
			params.put("MATBLNG", matterInfo.getLongitude());
			params.put("MATCONT", matterInfo.getContent());
			// IFACT is 0 when no account is passed or the account has no keeper, and 1 otherwise.
			if (accountInfo == null || accountInfo.noKeeper()) {
				params.put("IFACT", 0);
			} else
				params.put("IFACT", 1);
			params.put("MATMIMENAME",
					FileInfo.getFileIds(matterInfo.getFileInfos()));
			params.put("MATWT", matterInfo.getAlertTimeDefine().value);
			params.put("MATRWT", "-1");
			params.put("MATTP", matterInfo.getMatterType().value);
			params.put("MID", matterInfo.getCreator().getCID());
			params.put("TMPLID", matterInfo.getTmplId());
			params.put("TMPLCT", matterInfo.getTmplct());

			postData(WeiMiApplication.getBossWebURL() + URL, params,
					new WeiMiPactListener() {

						@Override
						public void onSuccess(WeiMiJSON rs) {
							// Status starts at 2, so a missing or null STATUS field counts as a
							// failure with code 2. Only a status of 1 counts as success.
							int status = 2;
							if (rs.has("STATUS") && !rs.isNull("STATUS")) {
								status = rs.getInt("STATUS");
							}
							if (1 == status) {
								// Without a handler the listener is called directly. With one, the
								// matter goes out as message 0, and mHandleMessage delivers it on
								// that handler's looper.
								if (mHandler == null) {
									mListener
											.onMatterModifySuccess(matterInfo);
								} else {
									Bundle b = new Bundle();
									b.putSerializable("MATID", matterInfo);
									Message msg = new Message();
									msg.what = 0;
									msg.setData(b);
									mHandler.sendMessage(msg);
								}
							} else {
								// A non-success reply is routed through onFailure with the server
								// status as the code, so the listener gets values such as 0 or 2.
								onFailure(status, rs.toString());
							}
						}

						@Override
						public void onFailure(int statusCode, String content) {
							if (mHandler == null) {
								mListener.onMatterModifyFailure(statusCode,
										matterInfo);
							} else {
								Bundle b = new Bundle();
								b.putSerializable("MATID", matterInfo);
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = statusCode;
								msg.setData(b);
								mHandler.sendMessage(msg);
							}
						}
					});
		}

	}

}
