/*
 * Deletes one action on the server and reports the result to a listener. deleteMatter posts
 * SESSIONID, ACTID and UID from a new thread. The response's STATUS picks the next step: a success
 * status goes to onMessageSuccess, and any other status goes to the response handler's own
 * onFailure, which forwards to onMessageFailure. When the logic was built with a Looper, both
 * outcomes are packed into a Message and delivered on that Looper's thread; otherwise the listener
 * is called directly on the thread that runs the HTTP callback.
 */
package com.drarazo.weimi.contact.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public interface AcqDeleteActionPactMaster extends WeiMiPactMaster {

	public class AcqDeleteActionPactLogic {
		static final String URL = "/wxlh/personManage/DeleteAction";
		static final String TAG = AcqDeleteActionPactLogic.class.getName();

		AcqDeleteActionPactListener listener;

		/**
		 * Null when built without a Looper. onMessageSuccess and onMessageFailure test this null
		 * to choose between calling the listener directly and queuing a message.
		 */
		private Handler handler;

		public AcqDeleteActionPactLogic(Looper loop, AcqDeleteActionPactListener lser) {
			this.listener = lser;
			this.handler = new Handler(loop, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Bundle bundle = msg.getData();
					// what 0 carries a success and what 1 a failure, with the error code in arg1.
					// The ids come from the Bundle under "ACTID" and "CUID", so the UID sent with
					// the request reaches the listener as CUID.
					switch (msg.what) {
					case 0: {
						listener.onPostSuccess(bundle.getString("ACTID"), bundle.getString("CUID"));
						break;
					}
					case 1: {
						listener.onPostFailure(msg.arg1, bundle.getString("ACTID"), bundle.getString("CUID"));
						break;
					}
					}
					// Returning false lets the Handler also run its own handleMessage, which does
					// nothing here because Handler is not subclassed.
					return false;
				}
			});
		}

		/**
		 * No handler is created here, so every outcome is delivered on the HTTP callback thread.
		 */
		public AcqDeleteActionPactLogic(AcqDeleteActionPactListener listener) {
			this.listener = listener;
		}

		final void onMessageSuccess(final String ACTID, final String CUID) {
			if (null == handler) {
				listener.onPostSuccess(ACTID, CUID);
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.setData(getExtras(ACTID, CUID));
				handler.sendMessage(msg);
			}
		}

		final void onMessageFailure(final int error, final String ACTID, final String CUID) {
			if (null == handler) {
				listener.onPostFailure(error, ACTID, CUID);
			} else {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = error;
				msg.setData(getExtras(ACTID, CUID));
				handler.sendMessage(msg);
			}
		}

		private Bundle getExtras(String ACTID, String CUID) {
			Bundle bundle = new Bundle();
			bundle.putString("ACTID", ACTID);
			bundle.putString("CUID", CUID);
			return bundle;
		}

		public void deleteMatter(final String SESSIONID, final String ACTID, final String UID) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					RequestParams rp = new RequestParams();
					rp.put("SESSIONID", SESSIONID);
					rp.put("ACTID", ACTID);
					rp.put("UID", UID);
					new AsyncHttpClient().post(WeiMiApplication.getBossWebURL() + URL, rp,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									try {
										JSONObject json = new JSONObject(content);
										// Starts as STATUS_FAIL, so a body without STATUS, or with
										// STATUS null, is treated as a failure.
										int status = AcqReqCodes.AcqActionCode.value.STATUS_FAIL;
										if (null != json) {
											if (json.has(AcqReqCodes.AcqActionCode.Key.STATUS)
													&& !json.isNull(AcqReqCodes.AcqActionCode.Key.STATUS))
												status = json.getInt(AcqReqCodes.AcqActionCode.Key.STATUS);
										}
										// Both STATUS_SUCCESS (1) and the literal 4 count as
										// success. Any other value, for example 2, goes through
										// onFailure below with that status as errorCode.
										if (status == AcqReqCodes.AcqActionCode.value.STATUS_SUCCESS || status == 4)
											onMessageSuccess(ACTID, UID);
										else
											onFailure(status, null, content);
									} catch (JSONException e) {
										// A body that is not valid JSON ends here, and is
										// reported to the listener as STATUS_FAIL.
										e.printStackTrace();
										onFailure(AcqReqCodes.AcqActionCode.value.STATUS_FAIL, e, content);
									}
								}

								@Override
								public void onFailure(int errorCode, Throwable error, String content) {
									// Also reached from onSuccess for a non-success status. The
									// listener's errCode is therefore either a server STATUS or
									// the HTTP library's own error code.
									onMessageFailure(errorCode, ACTID, UID);
								}
							});
				}
			}).start();
		}
	}

	public interface AcqDeleteActionPactListener {
		public void onPostSuccess(String ACTID, String CUID);

		public void onPostFailure(int errCode, String ACTID, String CUID);
	}

}
