/*
 * Sends a special-code matter request with the current latitude and longitude, then reports the
 * result through a MatterFace2FaceReqPactListener. requestMatter starts a thread that calls
 * requestNoThread. requestNoThread builds the form parameters and posts them asynchronously. Its
 * response handler reads STATUS, INVIT and MATID, then passes the outcome to onSuccessMessage or
 * onFailureMessage. When a Looper was given, both methods pack the values into a Message and the
 * handler delivers them on that looper's thread; without one, the listener is called directly on
 * the thread running the HTTP callback. STATUS 1 means success; any other status, a parse error or
 * an HTTP failure ends in onPostFailure together with the Face2FaceInfo that was sent.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface MatterFace2FaceReqPactMaster extends WeiMiPactMaster {

	/**
	 * onPostSuccess receives the matter id, the invitation array and the user id. onPostFailure
	 * receives a status code, the request's own Face2FaceInfo and the user id.
	 */
	public interface MatterFace2FaceReqPactListener {

		public void onPostSuccess(String MATID,JSONArray INVIT, String CUID);
		public void onPostFailure(int status, Face2FaceInfo face2FaceInfo,String CUID);
	
	}

	public class MatterFace2FaceReqPactLogic {
		static final String TAG = MatterFace2FaceReqPactLogic.class.getName();
		static final String VERSION_ID = "";
		MatterFace2FaceReqPactListener listener;
		static final String URL = "/wxlh/matterManage/RequestSpeCodeMatter";
		private Handler handler;

		/**
		 * The callback reads the same Bundle keys ("MATID", "CUID", "face2FaceInfo") that
		 * onSuccessMessage and onFailureMessage write, so the keys must stay in step on both
		 * sides.
		 */
		public MatterFace2FaceReqPactLogic(Looper looper,MatterFace2FaceReqPactListener lser) {
			this.listener = lser;
			this.handler = new Handler(looper, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Bundle bundle = msg.getData();
					switch (msg.what) {
					case EVNET_SUCCESS:
						listener.onPostSuccess(bundle.getString("MATID"),(JSONArray) msg.obj,bundle.getString("CUID"));	
						break;
					case EVNET_FAIL:
						listener.onPostFailure(msg.arg1,(Face2FaceInfo)bundle.getSerializable("face2FaceInfo"), bundle.getString("CUID"));
						break;
					}
					return false;
				}
			});
		}
		/**
		 * This constructor leaves handler null, so results reach the listener on the HTTP callback
		 * thread and not on a chosen looper.
		 */
		public MatterFace2FaceReqPactLogic(MatterFace2FaceReqPactListener listener) {
			this.listener = listener;
		}

		
		/**
		 * These what codes are shared by the sending methods below and the handler callback in the
		 * first constructor.
		 */
		final static int EVNET_SUCCESS = 0;
		final static int EVNET_FAIL = 1;
		final void onSuccessMessage(String MATID,JSONArray INVIT,String CUID) {
			if (handler == null) {
				listener.onPostSuccess(MATID,INVIT, CUID);
			} else {
				Bundle data = new Bundle();
				data.putString("MATID", MATID);
				data.putString("CUID", CUID);
				Message msg = new Message();
				msg.what = EVNET_SUCCESS;
				// The JSONArray travels in msg.obj because a Bundle cannot hold a JSONArray.
				msg.obj =   INVIT;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
		final void onFailureMessage(int status,Face2FaceInfo face2FaceInfo,String CUID) {
			if (handler == null) {
				listener.onPostFailure(status,face2FaceInfo, CUID);
			} else {
				Bundle data = new Bundle();
				data.putSerializable("face2FaceInfo", face2FaceInfo);
				data.putString("CUID", CUID);
				Message msg = new Message();
				msg.what = EVNET_FAIL;
				// The failure status rides in arg1, and the Face2FaceInfo is put into the Bundle
				// as a Serializable.
				msg.arg1 =   status;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}

		/**
		 * The parameters are final so the anonymous response handler can still use face2FaceInfo
		 * and CUID when the callback fires later.
		 */
		final void requestNoThread(String SESSIONID, final Face2FaceInfo face2FaceInfo,final String CUID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", CUID);
			params.put("CURBLAT", face2FaceInfo.getLat());
			params.put("CURBLNG", face2FaceInfo.getLon());
			params.put("SPCODE", face2FaceInfo.getNumber());

			WeiMiLog.w(TAG, URL + "?" + params);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.post(WeiMiApplication.getBossWebURL() + URL , params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(final String content) {
					WeiMiLog.w(TAG, content);
					String MATID =""; 
					JSONArray INVIT = new JSONArray();
					try {
						JSONObject json = new JSONObject(content);
						// A missing or null STATUS keeps the default 2, so the response counts as
						// a failure.
						int status = 2;
						if (json != null) {
							if (json.has("STATUS") && !json.isNull("STATUS")) {
								status = json.getInt("STATUS");
							}
							if (json.has("INVIT") && !json.isNull("INVIT")) {
								INVIT = json.getJSONArray("INVIT");
							}
							if (json.has("MATID") && !json.isNull("MATID")) {
								MATID = json.getString("MATID");
							}
					
						}
						if (status == 1) {
							onSuccessMessage(MATID,INVIT,CUID);
						} else {
							// Any status other than 1 goes through this handler's own onFailure,
							// so the server status becomes the failure code; for example, STATUS 0
							// leads to onPostFailure(0, face2FaceInfo, CUID).
							onFailure(status, null, content);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A response that is not valid JSON is reported with status 2.
						onFailure(2, e, content);
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					WeiMiLog.e(TAG, "onFail:" + content + "....");
					// For network errors statusCode is the HTTP status. Every failure path hands
					// back the original face2FaceInfo, not the response text.
					onFailureMessage(statusCode,face2FaceInfo, CUID);
				}
			});
		}

		/**
		 * Returns at once and starts a new thread on each call; the result arrives only through
		 * the listener.
		 */
		public void requestMatter(final String SESSIONID, final Face2FaceInfo face2FaceInfo,final String CUID) {

			new Thread(new Runnable() {
				public void run() {
					requestNoThread(SESSIONID,face2FaceInfo,CUID);
				}
			}).start();

		}

	}

}
