/*
 * Fetches a template update for one user from a remote server on a background thread and reports
 * the result to a listener. requestHuaXu(UID) reads the stored max time and passes it to
 * requestHuaXu(UID, STM), which posts "time" to a URL built from the server base and the UID. The
 * response handler checks "rst" and sends either the "huaxu" object to onSuccessMessage or an
 * error code to onFailureMessage. Both route through a Handler on the supplied Looper when there
 * is one, or call the listener directly otherwise, and SUCCESS and FAILED are the message codes
 * linking them.
 */
package com.drarazo.weimi.matter.act.tmpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.HuaXuTmplInfoHolder;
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

public interface HuaXuTmplProtocolMaster {

	public interface HuaXuTmplListProtocolListener {
		void onSuccess(JSONObject content);

		void onError(int errorCode);
	}

	public class HuaXuTmplListProtocolLogic {
		
		/**
		 * The %s takes the UID, so "abc" gives "/huaxu/update/huaxu/abc", appended to the server
		 * base.
		 */
		static final String URL = "/huaxu/update/huaxu/%s";
		static final String TAG = HuaXuTmplListProtocolLogic.class.getName();
		
		HuaXuTmplListProtocolListener listener;

		public HuaXuTmplListProtocolLogic(Looper looper, final HuaXuTmplListProtocolListener listener) {
			this.listener = listener;
			// Cases 0 and 1 must match SUCCESS and FAILED; the error code travels in arg2.
			handler = new Handler(looper, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						listener.onSuccess((JSONObject) msg.obj);
						break;
					case 1:
						listener.onError(msg.arg2);
						break;
					}
					return false;
				}
			});
		}
		
		/**
		 * Each element is read with optJSONObject, so a non-object entry passes null to
		 * paser4Synchronous; a null array yields an empty list, never null.
		 */
		public static List<MatterInfo> paserMatterInfos(JSONArray jsonArray,
				String cuid) {
			List<MatterInfo> rsts = new ArrayList<MatterInfo>();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					MatterInfo info = MatterInfo.paser4Synchronous(jsonArray.optJSONObject(i));
					rsts.add(info);
				}
				return rsts;
			} else {
				return rsts;
			}
		}

		// Without a looper, results are delivered on the calling thread
		public HuaXuTmplListProtocolLogic(HuaXuTmplListProtocolListener listener) {
			this.listener = listener;
		}

		/**
		 * Null only when the one-argument constructor was used, which selects direct delivery in
		 * onSuccessMessage and onFailureMessage.
		 */
		private Handler handler  ;

		final void onSuccessMessage(JSONObject json) {
			if (handler == null) {
				listener.onSuccess(json);
			} else {
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		}

		/**
		 * The code goes in arg2 because the handler reads it from there.
		 */
		public void onFailureMessage(int errorCode) {
			if (handler == null) {
				listener.onError(errorCode);
			} else {
				Message msg = new Message();
				msg.arg2 = errorCode;
				msg.what = FAILED;
				handler.sendMessage(msg);
			}
		}
		
		 
		/**
		 * The stored max time becomes the "time" parameter as text, so 12345 is sent as "12345".
		 */
		public void requestHuaXu(final String UID) {
			long time = HuaXuTmplInfoHolder.  getMaxtime(UID);
			requestHuaXu(UID, Long.toString(time));
		}
		
		public void requestHuaXu(final String UID,final String STM) {
			// Each call starts its own thread, so repeated calls run concurrent requests.
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestParams params = new RequestParams();
					params.put("time", STM);
					String url = WeiMiApplication.getMatterTemplateBoss() + String.format(URL, UID);
					// The log shows time as a query string, but it is sent as a post parameter.
					WeiMiLog.d(TAG , new StringBuilder(url).append("?time=").append(STM).toString());
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							WeiMiLog.e(TAG,new StringBuilder(String.valueOf(content)).append("....").toString());
							try {
								JSONObject json;
								json = new JSONObject(content);
								// A missing "rst" or an "rst" of 0 is reported as error code 2.
								// Any other value delivers the "huaxu" object. A JSONException,
								// including a missing "huaxu", is also reported as error code 2.
								if (json.has("rst")) {
									if (json.getInt("rst") == 0) {
										onFailure(2, null, content);
									} else {
										HuaXuTmplListProtocolLogic.this.onSuccessMessage(json.getJSONObject("huaxu"));
									}
								}else{
									onFailure(2, null, content);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								onFailure(2, e, content);
							}
						}

						// Every failure, including the code 2 cases above, reaches the listener
						// through onFailureMessage.
						@Override
						public void onFailure(int errorCode, Throwable error,
								String content) {
							HuaXuTmplListProtocolLogic.this.onFailureMessage(errorCode);
						}
					});
				}
			}).start();
		}
		
	}
	
	
	 
	/**
	 * These must stay 0 and 1 to match the cases in the handler's switch.
	 */
	static final int SUCCESS = 0;
	static final int FAILED = SUCCESS + 1;

}
