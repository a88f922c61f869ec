/*
 * Groups the parts of the HTTP request layer: listener callbacks, and a base logic class that
 * issues GET or POST requests through the loopj async client and relays results to a Looper thread
 * through a Handler. getData or postData builds a WeiMiSendData. It turns number parameters into
 * text, keeps its response handler reachable until the request finishes, and reports the raw text
 * and parsed JSON, or a failure code, to the listener. Subclasses implement mHandleMessage, and
 * they can post SUCCESS or FAILED messages to it.
 */
package com.drarazo.weimi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.debug.WeiMiLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONObject;

public interface WeiMiPactMaster {

	/**
	 * Used as Message.what by mHandlerSuccess and mHandlerFailure.
	 */
	public static final int FAILED = 1;
	public static final int SUCCESS = 0;

	public static int PAGE_SIZE = 10;

	/**
	 * For each successful response, onSuccess(String) is called first with the raw text.
	 * onSuccess(WeiMiJSON) follows if the text parses as a JSON object. Only the JSON and failure
	 * callbacks must be implemented.
	 */
	abstract class WeiMiPactListener {

		public void onSuccess(String content) {
		}

		public abstract void onFailure(int errorCode, String responseString);

		public abstract void onSuccess(WeiMiJSON json);
	}

	abstract class WeiMiPactLogic<L> {

		public Handler mHandler;

		public String TAG = "";

		public L mListener;

		/**
		 * Leaves mHandler null, so mHandlerSuccess and mHandlerFailure may be called only on
		 * instances built with the Looper constructor.
		 */
		public WeiMiPactLogic(L l) {
			mHandler = null;
			TAG = getClass().getSimpleName();
			mListener = l;
		}

		public WeiMiPactLogic(Looper looper, L l) {
			this(l);
			// Messages are handled on the given looper's thread. The return value of
			// mHandleMessage tells the Handler whether the message was consumed.
			mHandler = new Handler(looper, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					return mHandleMessage(msg);
				}
			});
		}

		public final void mHandlerSuccess(int e, Bundle bundle) {
			Message msg = new Message();
			// The code goes into both arg1 and arg2, and the bundle travels as the message data.
			msg.arg1 = e;
			msg.arg2 = e;
			msg.setData(bundle);
			msg.what = SUCCESS;
			mHandler.sendMessage(msg);
		}

		public final void mHandlerFailure(int e, Bundle bundle) {
			Message msg = new Message();
			msg.arg1 = e;
			msg.arg2 = e;
			msg.setData(bundle);
			msg.what = FAILED;
			mHandler.sendMessage(msg);
		}

		protected final void getData(String url, RequestParams requestParams, WeiMiPactListener buPactListener) {
			new WeiMiSendData(url, requestParams, buPactListener, true).send();
		}

		protected final void postData(String url, RequestParams requestParams, WeiMiPactListener buPactListener) {
			new WeiMiSendData(url, requestParams, buPactListener, false).send();
		}

		protected abstract boolean mHandleMessage(android.os.Message msg);

		/**
		 * loopj 1.4.4 sends only text values and drops the numbers put with put(String, Object):
		 * each number goes as its text.
		 */
		@SuppressWarnings("unchecked")
		public static RequestParams numbersAsText(RequestParams params) {
			// Reads the client's private map of object values by reflection and puts each Number
			// again as its toString text; for example, a page value of 2 becomes "2". The same
			// params object is changed and returned. If the field cannot be read, the error is
			// logged and params is returned as it was. A null params fails with a
			// NullPointerException, which is not caught here.
			try {
				java.lang.reflect.Field objects = RequestParams.class.getDeclaredField("urlParamsWithObjects");
				objects.setAccessible(true);
				for (java.util.Map.Entry<String, Object> e : ((java.util.Map<String, Object>) objects.get(params)).entrySet()) {
					if (e.getValue() instanceof Number) {
						params.put(e.getKey(), e.getValue().toString());
					}
				}
			} catch (ReflectiveOperationException e) {
				WeiMiLog.e("WeiMiPactLogic", "params", e);
			}
			return params;
		}

		final class WeiMiSendData {

			private boolean isGet = false;
			private String url;
			private RequestParams params;
			WeiMiPactListener _buPactListener;
			private AsyncHttpClient asyncHttpClient;
			private AsyncHttpResponseHandler asyncHttpResponseHandler;
			// loopj 1.4.4's message reaches its handler only through a WeakReference: a handler kept
			// by nothing else may be collected before its answer is handled, and the answer is lost.
			private static final Set<Object> ANSWERING = Collections.synchronizedSet(new HashSet<Object>());

			private WeiMiSendData(String url, RequestParams params, WeiMiPactListener buPactListener, boolean isGet) {
				this.url = url;
				this.params = numbersAsText(params);
				_buPactListener = buPactListener;
				this.isGet = isGet;
				// A new client is made for every request, so no client state is shared between
				// requests.
				asyncHttpClient = new AsyncHttpClient();
				WeiMiLog.web(WeiMiPactLogic.this.TAG, url, params);
				asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						WeiMiLog.rst(WeiMiPactLogic.this.TAG, String.valueOf(content) + "...");
						_buPactListener.onSuccess(content);
						// The listener's JSON callback runs inside the try. An exception it throws
						// is therefore also reported as onFailure with 1003 and the raw content.
						try {
							JSONObject object = new JSONObject(content);
							_buPactListener.onSuccess(new WeiMiJSON(object));
						} catch (Exception e) {
							// the response is not valid JSON
							_buPactListener.onFailure(1003, content);
						}
					}

					@Override
					public void onFinish() {
						// Releases the strong reference taken in run once the request completes,
						// whether it succeeded or failed.
						ANSWERING.remove(this);
					}

					@Override
					public void onFailure(int errorCode, Throwable error, String content) {
						WeiMiLog.e(WeiMiPactLogic.this.TAG, String.valueOf(content), new Exception(error));
						_buPactListener.onFailure(errorCode, content);
					}
				};
			}

			public void send() {
				start();
			}

			/**
			 * send, start and run form one chain, and start is synchronized on this request
			 * object.
			 */
			public synchronized void start() {
				run();
			}

			private final void get() {
				asyncHttpClient.get(url, params, asyncHttpResponseHandler);
			}

			private final void post() {
				asyncHttpClient.post(url, params, asyncHttpResponseHandler);
			}

			public void run() {
				// Held before the request is issued, so the handler cannot be collected while the
				// request is in flight.
				ANSWERING.add(asyncHttpResponseHandler);
				if (isGet) {
					get();
				} else {
					post();
				}
			}
		}
	}
}
