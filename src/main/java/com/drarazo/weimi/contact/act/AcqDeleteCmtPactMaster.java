/*
 * Deletes one comment on the server and reports the result to a listener, with CMTID carried
 * alongside the action and user ids. deleteAcqCmt posts the four ids from a new thread. A STATUS
 * equal to STATUS_SUCCESS goes to onMessageSuccess, any other status is passed to the response
 * handler's onFailure, and a JSON parse error goes straight to onMessageFailture. Each outcome
 * either calls the listener at once or, when a Looper was given, travels as a Message whose arg1
 * holds the status and whose Bundle holds the ids.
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

import org.json.JSONException;
import org.json.JSONObject;

public interface AcqDeleteCmtPactMaster extends WeiMiPactMaster {

	public class AcqDeleteCmtPactLogic {
		static final String URL = "/wxlh/personManage/DeleteComment";
		static final String TAG = AcqDeleteCmtPactLogic.class.getSimpleName();
		AcqDeleteCmtPactListener listener;

		/**
		 * Null for the listener-only constructor; onMessageSuccess and onMessageFailture check it
		 * to decide between a direct call and a queued Message.
		 */
		private Handler handler;

		public AcqDeleteCmtPactLogic(Looper loop, AcqDeleteCmtPactListener lser) {
			this.listener = lser;
			this.handler = new Handler(loop, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// The ids are read before the switch so both cases share them. UID is stored
					// under "CUID" by getExtras, so it is read back under that key.
					Bundle bundle = msg.getData();
					String ACTID = bundle.getString("ACTID");
					String CMTID = bundle.getString("CMTID");
					String CUID = bundle.getString("CUID");
					switch (msg.what) {
					case 0: {
						// On the success path arg1 is always STATUS_SUCCESS, because
						// onMessageSuccess is only called after that comparison.
						listener.onPostSuccess(msg.arg1, ACTID, CMTID, CUID);
						break;
					}
					case 1: {
						listener.onPostFailure(msg.arg1, ACTID, CMTID, CUID);
						break;
					}
					}
					return false;
				}
			});
		}

		public AcqDeleteCmtPactLogic(AcqDeleteCmtPactListener listener) {
			this.listener = listener;
		}

		final void onMessageSuccess(final int status, final String ACTID, final String CMTID, final String UID) {
			if (null == handler) {
				listener.onPostSuccess(status, ACTID, CMTID, UID);
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.setData(getExtras(ACTID, CMTID, UID));
				msg.arg1 = status;
				handler.sendMessage(msg);
			}
		}

		final void onMessageFailture(final int status, final String ACTID, final String CMTID, final String UID) {
			if (null == handler) {
				listener.onPostFailure(status, ACTID, CMTID, UID);
			} else {
				Message msg = new Message();
				msg.what = 1;
				msg.setData(getExtras(ACTID, CMTID, UID));
				msg.arg1 = status;
				handler.sendMessage(msg);
			}
		}

		/**
		 * These keys must match the ones read in handleMessage; renaming one without the other
		 * would hand the listener null ids.
		 */
		private Bundle getExtras(final String ACTID, final String CMTID, final String UID) {
			Bundle data = new Bundle();
			data.putString("ACTID", ACTID);
			data.putString("CMTID", CMTID);
			data.putString("CUID", UID);
			return data;
		}

		/**
		 * Sends the delete on a new thread. Every outcome reaches the listener exactly once.
		 */
		public void deleteAcqCmt(final String SESSIONID, final String ACTID, final String CMTID, final String UID) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestParams rp = new RequestParams();
					rp.put("SESSIONID", SESSIONID);
					rp.put("ACTID", ACTID);
					rp.put("CMTID", CMTID);
					rp.put("UID", UID);
					// Logs only the path, not the full address with the base URL.
					WeiMiLog.w(TAG, URL);
					new AsyncHttpClient().post(WeiMiApplication.getBossWebURL() + URL, rp,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									WeiMiLog.d(TAG, content);
									try {
										JSONObject json = new JSONObject(content);
										// Starts as STATUS_FAIL, so a missing or null STATUS
										// counts as failure. For example, {"STATUS":3} is not
										// equal to STATUS_SUCCESS and reaches the listener as a
										// failure with errCode 3.
										int status = AcqReqCodes.AcqCommentCode.Value.STATUS_FAIL;
										if (null != json) {
											if (json.has(AcqReqCodes.AcqCommentCode.Key.STATUS)
													&& !json.isNull(AcqReqCodes.AcqCommentCode.Key.STATUS))
												status = json.getInt(AcqReqCodes.AcqCommentCode.Key.STATUS);
										}
										if (status == AcqReqCodes.AcqCommentCode.Value.STATUS_SUCCESS) {
											onMessageSuccess(status, ACTID, CMTID, UID);
										} else {
											// Server rejections go through the same onFailure as
											// transport errors, so both reach the listener by one
											// path.
											onFailure(status, null, content);
										}
									} catch (JSONException e) {
										// Invalid JSON is reported to the listener as STATUS_FAIL.
										e.printStackTrace();
										// A parse error skips onFailure and calls
										// onMessageFailture directly; the listener sees the same
										// result either way.
										onMessageFailture(AcqReqCodes.AcqCommentCode.Value.STATUS_FAIL, ACTID, CMTID, UID);
									}
								}

								@Override
								public void onFailure(int errCode, Throwable err, String content) {
									// errCode is either a server STATUS passed in from onSuccess
									// or the HTTP library's error code.
									onMessageFailture(errCode, ACTID, CMTID, UID);
								}
							});
				}
			}).start();
		}

	}

	public interface AcqDeleteCmtPactListener {
		public void onPostSuccess(int STATUS, String ACTID, String CMTID, String UID);

		public void onPostFailure(int errCode, String ACTID, String CMTID, String UID);
	}

}
