/*
 * Sends new comments on a matter's action to the server and reports each result to an
 * OnHuaXuCmtsCreatePactListener. createMatterComments posts one request per comment. A STATUS of 1
 * goes to onSuccessMessage with the comment time. Anything else is routed through the callback's
 * own onFailure into onFailureMessage. Results reach the listener directly when mHandler is null,
 * or otherwise as a Message with what 0 or 1 that mHandleMessage unpacks.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.act.MatterHuaXuCmtInfo;
import com.drarazo.weimi.matter.listener.OnHuaXuCmtsCreatePactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;

import java.util.List;

public interface CreatePubCommentPactMaster extends WeiMiPactMaster {

	static class CreatePubCommentPactLogic extends
			WeiMiPactLogic<OnHuaXuCmtsCreatePactListener> {

		final static String URL = "/wxlh/pubmatterManage/CreatePubComment";

		public CreatePubCommentPactLogic(Looper looper,
				OnHuaXuCmtsCreatePactListener lser) {
			super(looper, lser);
		}

		public CreatePubCommentPactLogic(OnHuaXuCmtsCreatePactListener listener) {
			super(listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Both senders store the comment object under "CMTID" and the time under "CMCTM". The
			// object is read before the switch, so failure messages, which carry no time, still
			// yield it.
			MatterHuaXuCmtInfo commentInfo = (MatterHuaXuCmtInfo) bundle.getSerializable("CMTID");
			switch (msg.what) {
			case 0:
				mListener.huaXuCmtsCreateSuccess(bundle.getString("CMCTM"), commentInfo);
				break;
			case 1:
				mListener.huaXuCmtsCreateFailure(msg.arg1, commentInfo);
				break;
			}
			return false;
		}

		final void onSuccessMessage(final String CMTCT, final MatterHuaXuCmtInfo huaxuInfo) {

			if (mHandler == null) {
				mListener.huaXuCmtsCreateSuccess(CMTCT, huaxuInfo);
			} else {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("CMCTM", CMTCT);
				bundle.putSerializable("CMTID", huaxuInfo);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(final int error,  final MatterHuaXuCmtInfo huaxuInfo) {
			if(mHandler==null){
				mListener.huaXuCmtsCreateFailure(error,huaxuInfo);
			} else {
				Message msg =new Message();
				msg.arg1 = error;
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("CMTID", huaxuInfo);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
		
		/**
		 * Each comment gets its own request and callback, so results come one per comment. An
		 * empty list sends nothing, and a null list throws NullPointerException.
		 */
		public void createMatterComments(final String SESSIONID, List<MatterHuaXuCmtInfo> commentsInfos) {
			for (MatterHuaXuCmtInfo commentsInfo : commentsInfos) {
				createMatterComments(SESSIONID, commentsInfo);
			}
		}

		public void createMatterComments(final String SESSIONID, final MatterHuaXuCmtInfo commentsInfo) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", commentsInfo.getMATID());
			params.put("ACTID", commentsInfo.getACTID());
			params.put("CMTID", commentsInfo.getCMID());
			params.put("CMTTP", commentsInfo.getCommentType().index);
			params.put("CMTCONT", commentsInfo.getCMCONT());
			params.put("RPLID", commentsInfo.getRPCMID());
			params.put("CID", commentsInfo.getCreator().getCID());
			String url = WeiMiApplication.getBossWebURL() + URL;
			super.postData(url, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					int status = 2;
					// The time stays a string here. It is the device clock formatted by
					// Timer.getTimeStamp, unless the server returns CMCTM.
					String CMCTM = Timer.getTimeStamp(System.currentTimeMillis());
					if (null != json) {
						if (json.has("STATUS") && !json.isNull("STATUS")) {
							status = json.getInt("STATUS");
						}
						if (json.has("CMCTM") && !json.isNull("CMCTM")) {
							CMCTM = json.getString("CMCTM");
						}
					}
					if (status == 1) {
						onSuccessMessage(CMCTM, commentsInfo);
					} else {
						// Any status other than 1 goes through onFailure below, including the
						// default 2 for a null body or missing STATUS. That method drops the
						// message text and keeps only the code.
						onFailure(status, String.valueOf(json));
					}
				}

				@Override
				public void onFailure(int errorCode, String mess) {
					// Each failure is reported with the comment that caused it, so results from
					// the list overload can be matched to their comments.
					onFailureMessage(errorCode, commentsInfo);
				}
			});
		}
	}

}
