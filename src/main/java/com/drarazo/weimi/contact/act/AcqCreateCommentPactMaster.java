/*
 * Posts one comment, or a list of comments, to the CreateComment endpoint and reports each outcome
 * to a listener. Each request runs on a background thread. It first checks that the comment
 * belongs to an action with an ID, then sends form parameters by asynchronous POST. A STATUS of 1
 * marks success, and the server's creation time is recorded on the comment before it is handed on.
 * Results are delivered directly or through a Handler on a supplied Looper.
 */
package com.drarazo.weimi.contact.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public interface AcqCreateCommentPactMaster extends WeiMiPactMaster {
	class AcqCreateCommentPactLogic {
		static final String URL = "/wxlh/personManage/CreateComment";
		static final String TAG = AcqCreateCommentPactLogic.class.getName();

		public AcqCreateCommentPactLogic(AcqCreateCommentPactListener listener) {
			this.listener = listener;
		}

		public AcqCreateCommentPactLogic(Looper looper, AcqCreateCommentPactListener lser) {
			this.listener = lser;
			// Message what 0 delivers the creation time and the comment from the Bundle. Message
			// what 1 delivers the status code from arg1 and the comment, and the content in obj is
			// not used by the listener.
			handler = new Handler(looper, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Bundle bundle = msg.getData();
					switch (msg.what) {
					case 0:
						listener.onPostSuccess(bundle.getString("CMCTM"), (AcqCmtInfo) bundle.getSerializable("acqCmtInfo"));
						break;
					case 1:
						listener.onPostFailure(msg.arg1, (AcqCmtInfo) bundle.getSerializable("acqCmtInfo"));
						break;
					default:
						break;
					}
					return false;
				}

			});
		}

		AcqCreateCommentPactListener listener;
		private Handler handler;

		/**
		 * With no Handler, the listener is invoked on the HTTP callback's thread. With one, the
		 * comment is stored in a Bundle as Serializable and the call moves to the Looper's thread.
		 */
		final void onSuccessMessage(String CMCTM, AcqCmtInfo acqCmtInfo) {
			if (handler == null) {
				listener.onPostSuccess(CMCTM, acqCmtInfo);
			} else {
				Bundle data = new Bundle();
				data.putSerializable("acqCmtInfo", acqCmtInfo);
				data.putString("CMCTM", CMCTM);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}

		void onFailureMessage(int statusCode, String content, AcqCmtInfo acqCmtInfo) {
			if (handler == null) {
				listener.onPostFailure(statusCode, acqCmtInfo);
			} else {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putSerializable("acqCmtInfo", acqCmtInfo);
				msg.setData(data);
				msg.what = 1;
				msg.arg1 = statusCode;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		}

		/**
		 * One new thread starts every request in turn. Each post is asynchronous, so results can
		 * come back out of list order.
		 */
		public void createAcqCmt(final String SESSIONID, final List<AcqCmtInfo> acqCmtInfos) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (AcqCmtInfo acqCmtInfo : acqCmtInfos) {
						createAcqCmtNoThread(SESSIONID, acqCmtInfo);
					}

				}
			}).start();
		}

		public void createAcqCmt(final String SESSIONID, final AcqCmtInfo acqCmtInfo) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					createAcqCmtNoThread(SESSIONID, acqCmtInfo);
				}
			}).start();
		}

		public void createAcqCmtNoThread(final String SESSIONID, final AcqCmtInfo acqCmtInfo) {
			// A comment needs the action it belongs to
			if (acqCmtInfo.getAcqActInfo() == null || StringUtils.isEmpty(acqCmtInfo.getAcqActInfo().getACTID())) {
				// Code 2 is reported here without any network call, and it matches the code used
				// for a missing STATUS or bad JSON.
				onFailureMessage(2, null, acqCmtInfo);
				return;
			}

			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);

			// The action ID comes from the linked action, which the earlier check guarantees is
			// present and non-empty.
			params.put("ACTID", acqCmtInfo.getAcqActInfo().getACTID());
			params.put("CMTID", acqCmtInfo.getCMTID());
			params.put("CMTCONT", acqCmtInfo.getCMTCONT());
			// CMTTP is sent as its index, 0 for DEFAULT or 1 for PRAISE. A null type or a null
			// creator throws here, before any request is sent.
			params.put("CMTTP", acqCmtInfo.getCMTTP().index);
			params.put("RPLID", acqCmtInfo.getRPLID());

			params.put("CID", acqCmtInfo.getCreator().getCID());
			WeiMiLog.d("CreateAcqCmt", URL);

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(WeiMiApplication.getBossWebURL() + URL, WeiMiPactLogic.numbersAsText(params), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					try {
						JSONObject json = new JSONObject(content);
						// Status starts at 2 and CMCTM at the current time formatted locally. A
						// reply without STATUS therefore fails with 2, and a reply without CMCTM
						// keeps the local time.
						int status = 2;
						String CMCTM = Timer.getSDFyyyyMMddHHmmssS().format(System.currentTimeMillis());
						if (json != null) {
							if (json.has("STATUS") && !json.isNull("STATUS")) {
								status = json.getInt("STATUS");
							}
							if (json.has("CMCTM") && !json.isNull("CMCTM")) {
								CMCTM = json.getString("CMCTM");
							}
						}
						if (status == 1) {
							// The server's CMCTM is stored on the comment exactly as received,
							// without reparsing, before the listener gets both the time and the
							// comment.
							acqCmtInfo.setCMCTM(CMCTM);
							onSuccessMessage(CMCTM, acqCmtInfo);
						} else {
							// A status other than 1 goes through onFailure, so STATUS 0 reaches
							// the listener as onPostFailure(0, comment).
							onFailure(status, null, content);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not valid JSON becomes failure code 2.
						onFailure(2, e, content);
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					// Transport errors and rejected replies both end here, returning the same
					// comment object to the listener.
					onFailureMessage(statusCode, content, acqCmtInfo);
				}

			});
		}
	}

	interface AcqCreateCommentPactListener {
		public void onPostSuccess(String CMCTM, AcqCmtInfo acqCmtInfo);

		public void onPostFailure(int statusCode, AcqCmtInfo acqCmtInfo);
	}
}
