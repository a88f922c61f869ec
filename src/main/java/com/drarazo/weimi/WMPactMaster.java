/*
 * Sends a GET with the JSONObject's entries as string query parameters and parses the reply as a
 * JSON object. It then calls the listener with the HTTP status, the parsed reply, the raw text and
 * the sent parameters. With a looper the callback is posted to its Handler; otherwise it runs on
 * the HTTP callback thread.
 */
package com.drarazo.weimi;

import android.os.Handler;
import android.os.Looper;

import com.drarazo.weimi.debug.WeiMiLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONObject;

/**
 * GET 请求 JSON 接口的协议基类：参数以 JSONObject 给出，回复解析为 JSON 后连同发送的参数一并交给监听者
 */
public interface WMPactMaster {

	abstract class WMPactListener {

		/**
		 * @param httpStatus
		 *            HTTP 状态码
		 * @param result
		 *            回复的 JSON
		 * @param msgCode
		 *            回复的原始文本
		 * @param original
		 *            请求时发送的参数
		 */
		public abstract void onSucs(int httpStatus, WeiMiJSON result, String msgCode, WeiMiJSON original);
	}

	abstract class WMPactLogic {

		public String TAG = "";

		public WMPactListener mListener;

		/** 为空时回调在 http 回复线程执行 */
		public Handler mHandler;

		public WMPactLogic(WMPactListener l) {
			// TAG is the subclass's simple name, which labels the log lines.
			TAG = getClass().getSimpleName();
			mListener = l;
		}

		public WMPactLogic(Looper looper, WMPactListener l) {
			this(l);
			mHandler = new Handler(looper);
		}

		protected final void getJson(String url, final JSONObject params) {
			RequestParams requestParams = new RequestParams();
			Iterator<?> keys = params.keys();
			while (keys.hasNext()) {
				String key = String.valueOf(keys.next());
				// optString turns each value into its string form.
				requestParams.put(key, params.optString(key));
			}
			WeiMiLog.web(TAG, url, requestParams);
			new AsyncHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(final int statusCode, final String content) {
					WeiMiLog.rst(TAG, String.valueOf(content));
					final WeiMiJSON result;
					try {
						result = new WeiMiJSON(new JSONObject(content));
					} catch (Exception e) {
						WeiMiLog.e(TAG, String.valueOf(content), e);
						// A reply that is not a JSON object is only logged, and the listener is
						// not called.
						return;
					}
					Runnable r = new Runnable() {
						@Override
						public void run() {
							// The sent params are wrapped so the listener can match a reply to its
							// request.
							mListener.onSucs(statusCode, result, content, new WeiMiJSON(params));
						}
					};
					if (mHandler == null) {
						r.run();
					} else {
						mHandler.post(r);
					}
				}

				@Override
				public void onFailure(int errorCode, Throwable error, String content) {
					// HTTP failures are only logged and never reach the listener.
					WeiMiLog.e(TAG, String.valueOf(content), new Exception(error));
				}
			});
		}
	}
}
