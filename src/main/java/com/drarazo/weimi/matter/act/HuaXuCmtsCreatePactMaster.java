/*
 * Posts matter comments to the server's CreateComment endpoint, one request per comment, and
 * reports each outcome to an OnHuaXuCmtsCreatePactListener. Without a handler the listener is
 * called directly. Otherwise the outcome is packed into a Message (what 0 for success, 1 for
 * failure) and delivered through mHandleMessage on the handler's thread. A reply counts as success
 * only when its STATUS is 1.
 */
package com.drarazo.weimi.matter.act;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnHuaXuCmtsCreatePactListener;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;

public interface HuaXuCmtsCreatePactMaster extends WeiMiPactMaster {
	
	public static class HuaXuCmtsCreatePactLogic extends WeiMiPactLogic<OnHuaXuCmtsCreatePactListener> {

		static final String URL = "/wxlh/matterManage/CreateComment";

		public HuaXuCmtsCreatePactLogic(final Looper looper, OnHuaXuCmtsCreatePactListener lser) {
			super(looper, lser);
		}

		public HuaXuCmtsCreatePactLogic(OnHuaXuCmtsCreatePactListener listener) {
			super(listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Both message kinds carry the comment under "CMTID"; success messages also carry the
			// creation time under "CMCTM".
			final MatterHuaXuCmtInfo commentInfo = (MatterHuaXuCmtInfo) bundle.getSerializable("CMTID");
			switch (msg.what) {
			case 0:
				mListener.huaXuCmtsCreateSuccess(bundle.getString("CMCTM"), commentInfo);
				break;
			case 1:
				mListener.huaXuCmtsCreateFailure(msg.arg1, commentInfo);
				break;
			default:
				break;
			}
			return false;
		}

		final void onSuccessMessage(final String CMTCT, final MatterHuaXuCmtInfo huaxuInfo) {
			// With no handler, the listener runs on whatever thread calls this method.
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

		final void onFailureMessage(int error, String content, final MatterHuaXuCmtInfo huaxuInfo) {
			if (mHandler == null) {
				mListener.huaXuCmtsCreateFailure(error, huaxuInfo);
			} else {
				Message msg = new Message();
				msg.arg1 = error;
				// content is stored in obj, but mHandleMessage reads only arg1, so the text never
				// reaches the listener on the handler path.
				msg.obj = content;
				msg.what = 1;

				Bundle bundle = new Bundle();
				bundle.putSerializable("CMTID", huaxuInfo);
				msg.setData(bundle);

				mHandler.sendMessage(msg);
			}
		}

		

		public void createMatterComments(String SESSIONID, List<MatterHuaXuCmtInfo> commentsInfos) {
			// Sends one request per comment, each callback bound to its own comment; an empty list
			// sends nothing.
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
			// The comment type is sent as its enum index.
			params.put("CMTTP", commentsInfo.getCommentType().index);
			params.put("CMTCONT", commentsInfo.getCMCONT());
			params.put("RPLID", commentsInfo.getRPCMID());
			params.put("CID", commentsInfo.getCreator().getCID());
			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					// Defaults to 2, so a null reply or one without STATUS counts as a failure.
					int status = 2;
					// Local time is used as the comment time unless the server returns CMCTM.
					String CMCTM = Timer.getTimeStamp(System.currentTimeMillis());

					if (json != null) {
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
						// Calls this listener's own onFailure. For example, STATUS 0 reaches the
						// listener as error code 0, with the reply JSON as the message.
						onFailure(status, json != null ? json.toString() : "");
					}
				}

				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(errorCode, message, commentsInfo);
				}
			});
		}
	}
}
