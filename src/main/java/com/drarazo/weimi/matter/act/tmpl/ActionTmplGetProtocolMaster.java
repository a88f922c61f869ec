/*
 * Fetches one action template from the template server and hands the result to a listener. request
 * starts a thread that posts the given time stamp to a URL built from a template id and a user id.
 * A response whose JSON has an "acts" key is passed on whole, together with its "time" value; a
 * response without "acts", or JSON that fails to parse, is reported as error code 1, and HTTP
 * failures pass on the client's own code. onSuccessMessage and onFailureMessage call the listener
 * directly when no Looper was given, or else post a Message so the callback runs on that Looper's
 * thread.
 */
package com.drarazo.weimi.matter.act.tmpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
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

public interface ActionTmplGetProtocolMaster {
	/**
	 * Used both as Message.what codes and as the error code for bad or unparsable responses.
	 */
	int FAILED = 1;
	int SUCCESS = 0;
	
	public interface ActionTmplGetProtocolListener {
		/**
		 * STM is the time string read from the response and ACTTMPTS is the whole response object,
		 * not just its "acts" part.
		 */
		void onSuccess(String STM, JSONObject ACTTMPTS);

		void onError(int errorCode);
	}

	public class ActionTmplGetProtocolLogic {
		/**
		 * The first %s is the template id and the second the user id, appended to the server base
		 * address; ids "7" and "u1" give "/act_tmpl/tmp/7/u1".
		 */
		static final String URL = "/act_tmpl/tmp/%s/%s";
		static final String TAG = ActionTmplGetProtocolLogic.class.getName();

		/**
		 * request does not call this helper; a null array yields an empty list, cuid is ignored,
		 * and a non-object element reaches paser4Synchronous as null from optJSONObject.
		 */
		public static List<MatterInfo> paserMatterInfos(JSONArray jsonArray,
				final String cuid) {
			final List<MatterInfo> rsts = new ArrayList<MatterInfo>();
			if (null != jsonArray) {
				for (int i = 0; i < jsonArray.length(); i++) {
					MatterInfo rst = MatterInfo.paser4Synchronous(jsonArray
							.optJSONObject(i));
					rsts.add(rst);
				}
				return rsts;
			}

			return rsts;
		}

		ActionTmplGetProtocolListener listener;
		private Handler handler;

		public ActionTmplGetProtocolLogic(Looper looper,
				final ActionTmplGetProtocolListener listener) {
			this.listener = listener; 
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// here.
			this.handler = new Handler(looper, new Handler.Callback() { 
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case SUCCESS: {
						// Array order is fixed by onSuccessMessage: index 0 is the time string,
						// index 1 the JSON object.
						final Object[] obj = (Object[]) msg.obj;
						ActionTmplGetProtocolLogic.this.listener.onSuccess((String) obj[0],
								(JSONObject) obj[1]);
						break;
					}
					case FAILED:
						// The error code travels in arg2, as set by onFailureMessage.
						ActionTmplGetProtocolLogic.this.listener.onError(msg.arg2);
						break;
					default:
						break;
					}
					return false;
				}
			});
		}

		/**
		 * With no Handler, the listener runs on whatever thread the HTTP client delivers its
		 * callbacks on.
		 */
		public ActionTmplGetProtocolLogic(final ActionTmplGetProtocolListener listener) {
			this.listener = listener; 
		}

		final void onSuccessMessage(final String STM, final JSONObject ACTTMPTS) {
			if (null == handler) {
				listener.onSuccess(STM, ACTTMPTS);
			} else {
				final Object[] obj = { STM, ACTTMPTS };
				final Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}

		public void onFailureMessage(final int errorCode) {
			if (null == handler) {
				listener.onError(errorCode);
			} else {
				final Message msg = new Message();
				msg.arg2 = errorCode;
				msg.what = FAILED;
				handler.sendMessage(msg);
			}
		}

		public void request(final String MAT_TMPL_ID, final String  UID, final String STM) {

			new Thread(new Runnable() {
				public void run() { 
					RequestParams params = new RequestParams();
					params.put("time", STM);
					final String url = WeiMiApplication.getMatterTemplateBoss() + String.format(URL, MAT_TMPL_ID, UID);
					WeiMiLog.d(TAG, url + "?time=" + STM);
					new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(final String content) {
									WeiMiLog.e(TAG, content + "....");
									try { 
										JSONObject json = new JSONObject(content);
										int status = 1;
										String STM_new = STM;     
										JSONObject ACTTMPTS = new JSONObject();
										// A response lacking "acts" reports code 1, the same value
										// as FAILED.
										if(json !=null && json.has("acts")){
											ACTTMPTS = json;
											// getString throws JSONException when "time" is
											// missing, which sends the flow to the catch below and
											// reports FAILED.
											STM_new = json.getString("time"); 
										}else{
											onFailure(status, null, content);
											return;
										}
										
										if (status == 1) {
											ActionTmplGetProtocolLogic.this.onSuccessMessage(STM_new, ACTTMPTS);
										} else {
											onFailure(status, null, content);
										}										
									} catch (JSONException e) { 
										e.printStackTrace();
										onFailure(ActionTmplGetProtocolMaster.FAILED, e, content);
									}
								}
	
								@Override
								public void onFailure(final int errorCode,final Throwable error, final String content) {
									// Client-side failures pass the HTTP client's error code
									// straight through, so the listener may see codes other than
									// FAILED.
									ActionTmplGetProtocolLogic.this.onFailureMessage(errorCode);
								}
							});
				}
			}).start();
		}
	}
}
