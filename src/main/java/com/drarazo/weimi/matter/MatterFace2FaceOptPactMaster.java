/*
 * Sends a join or quit request for a face-to-face matter to the server and reports the outcome to
 * a MatterFace2FaceOptPactListener. joinMatter and quitMatter differ only in the IFR value, 1 or
 * 2, and both start a new thread that builds the POST parameters and hands them to
 * AsyncHttpClient. A response counts as success only when its JSON STATUS is 1, and every other
 * outcome takes the failure path. When a Looper is given, results are posted as Messages to a
 * Handler on it, so the listener runs on that looper's thread. Otherwise the listener is called
 * directly from the HTTP callback.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.f2f.Face2FaceInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public interface MatterFace2FaceOptPactMaster extends WeiMiPactMaster {

	public interface MatterFace2FaceOptPactListener {

		public void onPostSuccess(String matterID, int ifr, String CUID);

		public void onPostFailure(int statusCode, String matterID, int ifr,
				String CUID);
	}

	public class MatterFace2FaceOptPactLogic {
		static final String TAG = MatterFace2FaceOptPactLogic.class.getName();
		static final String VERSION_ID = "";

		MatterFace2FaceOptPactListener listener;

		private Handler handler;

		public MatterFace2FaceOptPactLogic(
				MatterFace2FaceOptPactListener listener) {
			this.listener = listener;
		}

		public MatterFace2FaceOptPactLogic(Looper looper,
				MatterFace2FaceOptPactListener listener) {
			this.listener = listener;
			// Message what 0 means success and 1 means failure. arg1 carries the status code, and
			// the data Bundle holds the MATID, IFR and CUID keys written by onSuccessMessage and
			// onFailureMessage. Other what values are ignored.
			this.handler = new Handler(looper, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Bundle bundle = msg.getData();
					switch (msg.what) {
					case 0:
						MatterFace2FaceOptPactLogic.this.listener.onPostSuccess(
								bundle.getString("MATID"),
								bundle.getInt("IFR"), bundle.getString("CUID"));
						break;
					case 1:
						MatterFace2FaceOptPactLogic.this.listener.onPostFailure(
								msg.arg1, bundle.getString("MATID"),
								bundle.getInt("IFR"), bundle.getString("CUID"));
						break;
					}
					// Returning false leaves the Handler free to run its own handleMessage after
					// this callback.
					return false;
				}

			});
		}

		final void onSuccessMessage(String MATID, int IFR, String CUID) {
			// With no Handler (the single-argument constructor), the listener runs on whatever
			// thread delivers the HTTP callback.
			if (handler == null) {
				listener.onPostSuccess(MATID, IFR, CUID);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("MATID", MATID);
				bundle.putInt("IFR", IFR);
				bundle.putString("CUID", CUID);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int statusCode, String MATID, int IFR,
				String CUID) {
			if (handler == null) {
				listener.onPostFailure(statusCode, MATID, IFR, CUID);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("MATID", MATID);
				bundle.putInt("IFR", IFR);
				bundle.putString("CUID", CUID);
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = statusCode;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

		static final String URL = "/wxlh/matterManage/DealSpeCodeMatter";

		final void requestNoThread(final String SESSIONID,
				final Face2FaceInfo face2FaceInfo, final String MATID,
				final int IFR, final String CUID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", CUID);
			params.put("IFR", IFR);
			params.put("MATID", MATID);
			params.put("CURBLAT", face2FaceInfo.getLat());
			params.put("CURBLNG", face2FaceInfo.getLon());
			params.put("SPCODE", face2FaceInfo.getNumber());

			// the parameters carry the session id, so only the path is logged
			WeiMiLog.w(TAG, URL);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(WeiMiApplication.getBossWebURL() + URL, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							WeiMiLog.w(TAG, content);
							try {
								JSONObject json = new JSONObject(content);
								// Defaults to 2, so a missing or null STATUS is treated as a
								// failure with code 2. For example, STATUS 0 reports
								// onPostFailure(0, ...), and STATUS 1 reports success.
								int status = 2;
								if (json != null && json.has("STATUS")
										&& !json.isNull("STATUS"))
									status = json.getInt("STATUS");
								if (status == 1) {
									onSuccessMessage(MATID, IFR, CUID);
								} else {
									// Calls this handler's own onFailure, so the server's STATUS
									// value becomes the statusCode passed to the listener.
									onFailure(status, null, content);
								}
							} catch (JSONException e) {
								// A body that is not JSON counts as a failure, like a missing
								// STATUS.
								e.printStackTrace();
								onFailure(2, e, content);
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							WeiMiLog.e(TAG, "onFail:" + content + "....");
							onFailureMessage(statusCode, MATID, IFR, CUID);
						}

					});
		}

		public void joinMatter(final String SESSIONID,
				final Face2FaceInfo face2FaceInfo, final String MATID,
				final String CUID) {
			// A join is sent as IFR 1.
			requestMatter(SESSIONID, face2FaceInfo, MATID, 1, CUID);
		}

		public void quitMatter(final String SESSIONID,
				final Face2FaceInfo face2FaceInfo, final String MATID,
				final String CUID) {
			requestMatter(SESSIONID, face2FaceInfo, MATID, 2, CUID);
		}

		private void requestMatter(final String SESSIONID,
				final Face2FaceInfo face2FaceInfo, final String MATID,
				final int IFR, final String CUID) {
			final Runnable runnable = new Runnable() {

				@Override
				public void run() {
					requestNoThread(SESSIONID, face2FaceInfo, MATID, IFR, CUID);
				}
			};
			// Each call gets its own thread, so two quick calls may finish in either order.
			new Thread(runnable).start();
		}

	}

}
