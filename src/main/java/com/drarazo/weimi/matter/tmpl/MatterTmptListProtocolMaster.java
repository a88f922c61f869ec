/*
 * Fetches a user's matter templates over HTTP and delivers the outcome to a listener.
 * requestMatterList POSTs a time parameter to a per-user URL from a new thread, and the response
 * handler either takes the "temps" array or reports a failure. onSuccessMessage and
 * onFailureMessage call the listener directly when no Looper was given. Otherwise they post a
 * Message, and handlerCallback turns it into the listener call on that Looper's thread. SUCCESS
 * and FAILED serve both as message kinds and as status codes.
 */
package com.drarazo.weimi.matter.tmpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterTmplInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.MatterInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface MatterTmptListProtocolMaster {

	final static int SUCCESS = 0;
	final static int FAILED = 1;
	
	public interface MatterTmptListProtocolListener {
		public void onSuccess(int code, String matter_template_time, JSONArray matterTmpls);

		public void onError(int code, int statusCode);
	}

	public static class MatterTmptListProtocolLogic {
		static final String URL = "/matter_template/get_tmp_list/%s";
		static final String TAG = MatterTmptListProtocolLogic.class.getName();
		
		private Handler handler;
		MatterTmptListProtocolListener listener;
		
		/**
		 * Parses each array entry with MatterInfo.paser4Synchronous, keeping array order, and a
		 * null array gives an empty list rather than null; entries that are not JSON objects reach
		 * the parser as null from optJSONObject.
		 */
		public static List<MatterInfo> paserMatterInfos(JSONArray jsonArray, String cuid){
			List<MatterInfo> rsts = new ArrayList<MatterInfo>();
			 if(null != jsonArray){
				 for(int i = 0; i < jsonArray.length(); i ++){
					 rsts.add(MatterInfo.paser4Synchronous(jsonArray.optJSONObject(i)));
				 }
				 return rsts;
			 }
			 return rsts;
		}
		
		public MatterTmptListProtocolLogic(
				MatterTmptListProtocolListener listener) {
			this.listener = listener;
		}

		/**
		 * handlerCallback is a field initializer, so it is already set when this body builds the
		 * Handler; the one-argument constructor leaves handler null, so its results reach the
		 * listener on the thread running the HTTP callback.
		 */
		public MatterTmptListProtocolLogic(Looper loop,
				MatterTmptListProtocolListener listener) {
			this.listener = listener;
			this.handler = new Handler(loop, handlerCallback);
		}

		final void onSuccessMessage(int code, String matter_template_time,
				JSONArray matterTmpls) {
			Handler msgHandler = this.handler;
			if (msgHandler == null) {
				listener.onSuccess(code,matter_template_time, matterTmpls);
			} else {
				// The time string and the template array travel together in msg.obj with the code
				// in arg1, and handlerCallback unpacks them in this same order.
				Object[] obj = new Object[2];
				obj[0] = matter_template_time;
				obj[1] = matterTmpls;
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = SUCCESS;
				msg.obj = obj;
				msgHandler.sendMessage(msg);
			}

		}

		public void onFailureMessage(int code, int statusCode) {
			Handler msgHandler = this.handler;
			if (msgHandler == null) {
				listener.onError(code, statusCode);
			} else {
				Message msg = new Message();
				msg.arg1 = code;
				msg.arg2 = statusCode;
				msg.what = FAILED;
				msgHandler.sendMessage(msg);
			}
		}

		Handler.Callback handlerCallback = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS:
					Object[] obj = (Object[]) msg.obj;
					listener.onSuccess(msg.arg1, (String) obj[0], (JSONArray) obj[1]);
					break;
				case FAILED:
					listener.onError(msg.arg1, msg.arg2);
					break;
				default:
					break;
				}
				// Returning false lets the Handler go on to its own handleMessage after the
				// listener has run.
				return false;
			}
		};
		
		
		/**
		 * Asks for the templates changed since the newest one stored for this user.
		 */
		public void requestMatterList(String uid) {
			// The stored max time, converted to a string, becomes the time parameter, and code 0
			// is passed back to the listener.
			requestMatterList(uid, Long.toString(MatterTmplInfoHolder.getMaxtime(uid)), 0);
		} 

		public void requestMatterList(final String uid, final String time,
				final int code) {

			new Thread(new Runnable() {
				public void run() {

					final RequestParams params = new RequestParams();
					params.put("time", time);
					// For example, uid u1 gives the template server base followed by
					// /matter_template/get_tmp_list/u1, while time is sent as a POST parameter
					// rather than in the URL.
					final String url = new StringBuilder().append(WeiMiApplication.getMatterTemplateBoss()).append(String.format(URL, uid)).toString();
					WeiMiLog.d(TAG, new StringBuilder().append(url).append("?time=").append(time).toString());
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url, params, new AsyncHttpResponseHandler() {
						public void onSuccess(String json) {
							WeiMiLog.e(TAG, new StringBuilder().append(json).append("....").toString());
							try {
								JSONObject jsobj = new JSONObject(json);
								int status = SUCCESS;
								JSONArray matterTmpls = new JSONArray();

								if (jsobj != null && jsobj.has("temps")) {
									matterTmpls = jsobj.getJSONArray("temps");
								} else {
									status = FAILED;
								}

								if (status == SUCCESS) {
									// The listener receives the time that was sent in the request,
									// not a value read from the response.
									onSuccessMessage(code, time,
											matterTmpls);
								} else {
									// This calls the handler's own onFailure below, so a body
									// without "temps" reaches the listener as onError(code,
									// FAILED).
									onFailure(status, null, json);
								}

							} catch (JSONException e) {
								// A body that is not valid JSON is printed and reported like a
								// missing "temps".
								e.printStackTrace();
								onFailure(FAILED, e, json);
							}
						}

						@Override
						public void onFailure(int statusCode,
								Throwable error, String content) {
							onFailureMessage(code, statusCode);
						}

					});

				}

			}).start();

		}
	}
}
