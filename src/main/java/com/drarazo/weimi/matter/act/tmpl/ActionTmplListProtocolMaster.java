/*
 * Fetches the list of action templates for a user from the template server and hands it to a
 * listener. requestActionTmplUpdateList posts a time stamp on a new thread to a URL built from the
 * user id; the one-argument form takes that stamp from the latest time stored locally in
 * ActionTmplInfoHolder for that user. On success the "acts" array is delivered together with the
 * same time stamp that was sent; a response without "acts", or JSON that fails to parse, is
 * reported as error code 1, and HTTP failures pass on the client's own code. Callbacks run
 * directly when no Looper was given, or else on the Looper's thread through a Handler message.
 */
package com.drarazo.weimi.matter.act.tmpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ActionTmplInfoHolder;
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

public interface ActionTmplListProtocolMaster {
	int FAILED = 1;
	int SUCCESS = 0;
	
	public interface ActionTmplListProtocolListener {
		/**
		 * STM is the time stamp the request was sent with, and ACTTMPTS is the "acts" array from
		 * the response.
		 */
		void onSuccess(String STM, JSONArray ACTTMPTS);

		void onError(int errorCode);
	}

	public class ActionTmplListProtocolLogic {
		/**
		 * The single %s is the user id, appended to the template server's base address.
		 */
		static final String URL = "/act_tmpl/tmp_list/%s";
		static final String TAG = ActionTmplListProtocolLogic.class.getName();

		/**
		 * requestActionTmplUpdateList does not call this helper; a null array yields an empty
		 * list, and cuid is ignored.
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

		ActionTmplListProtocolListener listener;
		private Handler handler;

		public ActionTmplListProtocolLogic(Looper looper,
				final ActionTmplListProtocolListener listener) {
			this.listener = listener; 
			this.handler = new Handler(looper, new Handler.Callback() { 
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case SUCCESS:
						// The variable is scoped to the whole switch because this case has no
						// braces; the array holds the time string at index 0 and the JSONArray at
						// index 1.
						final Object[] obj = (Object[]) msg.obj;
						ActionTmplListProtocolLogic.this.listener.onSuccess((String) obj[0],
								(JSONArray) obj[1]);
						break;
					case FAILED:
						ActionTmplListProtocolLogic.this.listener.onError(msg.arg2);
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
		public ActionTmplListProtocolLogic(final ActionTmplListProtocolListener listener) {
			this.listener = listener; 
		}

		final void onSuccessMessage(final String STM, final JSONArray ACTTMPTS) {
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

		public void requestActionTmplUpdateList(final String  UID) { 
			// The stored maximum time becomes the decimal string sent as the "time" parameter; for
			// example 1500 is posted as "1500".
			long time = ActionTmplInfoHolder.getMaxtime(UID);
			requestActionTmplUpdateList(UID, Long.toString(time));
		}
		
		public void requestActionTmplUpdateList(final String  UID, final String STM) {

			new Thread(new Runnable() {
				public void run() { 
					RequestParams params = new RequestParams();
					params.put("time", STM);
					final String url = WeiMiApplication.getMatterTemplateBoss() + String.format(URL, UID);
					WeiMiLog.d(TAG, url + "?time=" + STM);
					new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(final String content) {
									WeiMiLog.e(TAG, content + "....");
									try { 
										JSONObject json = new JSONObject(content);
										int status = 1;
										// The response's own "time" field is never read, so the
										// listener gets back the stamp that was sent.
										String STM_new = STM;     
										JSONArray ACTTMPTS = new JSONArray();
										if(json !=null && json.has("acts")){
											// getJSONArray throws JSONException when "acts" is not
											// an array, which sends the flow to the catch and
											// reports code 1.
											ACTTMPTS = json.getJSONArray("acts");
										}else{
											onFailure(status, null, content);
											return;
										}
										
										if (status == 1) {
											ActionTmplListProtocolLogic.this.onSuccessMessage(STM_new, ACTTMPTS);
										} else {
											onFailure(status, null, content);
										}										
									} catch (JSONException e) { 
										e.printStackTrace();
										// The literal 1 has the same value as FAILED.
										onFailure(1, e, content);
									}
								}
	
								@Override
								public void onFailure(final int errorCode,final Throwable error, final String content) {
									// Client-side failures pass the HTTP client's error code
									// straight through, so the listener may see codes other than
									// FAILED.
									ActionTmplListProtocolLogic.this.onFailureMessage(errorCode);
								}
							});
				}
			}).start();
		}
	}
}
