/*
 * Posts one action, or a list of actions, to the CreateAction endpoint and reports each outcome to
 * a listener. Each public createMatter call starts a background thread. That thread builds form
 * parameters and issues an asynchronous POST, and the response handler judges success from the
 * reply's STATUS field. Results reach the listener directly. When the Looper constructor is used,
 * they go through a Handler instead, so callbacks run on that Looper's thread.
 */
package com.drarazo.weimi.contact.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.TimeMatch;
import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.List;

import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public interface AcqCreateActionPactMaster extends WeiMiPactMaster {
	class AcqCreateActionPactLogic {
		static final String URL = "/wxlh/personManage/CreateAction";
		static final String TAG = AcqCreateActionPactLogic.class.getName();

		public AcqCreateActionPactLogic(AcqCreateActionPactListener listener) {
			this.listener = listener;
		}

		public AcqCreateActionPactLogic(Looper looper, AcqCreateActionPactListener lser) {
			this.listener = lser;
			// Message what 0 carries the success time and the action in its Bundle. Message what 1
			// carries the action plus the status code in arg1, and the content placed in obj is
			// not passed to the listener. Returning false lets Handler's own handleMessage run as
			// well.
			handler = new Handler(looper, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Bundle bundle = msg.getData();
					switch (msg.what) {
					case 0:
						listener.onPostSuccess(bundle.getString("CTM"), (AcqActInfo) bundle.getSerializable("acqActInfo"));
						break;
					case 1:
						listener.onPostFailure(msg.arg1, (AcqActInfo) bundle.getSerializable("acqActInfo"));
						break;
					default:
						break;
					}
					return false;
				}
			});
		}

		AcqCreateActionPactListener listener;
		private Handler handler;

		/**
		 * Without a Looper, the listener runs on whatever thread delivers the HTTP callback.
		 * Otherwise the values go into a Bundle, which needs AcqActInfo to be Serializable, and
		 * are sent to the Looper's thread.
		 */
		final void onSuccessMessage(String CTM, AcqActInfo acqActInfo) {
			if (handler == null) {
				listener.onPostSuccess(CTM, acqActInfo);
			} else {
				Bundle data = new Bundle();
				data.putSerializable("acqActInfo", acqActInfo);
				data.putString("CTM", CTM);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}

		void onFailureMessage(int statusCode, String content, AcqActInfo acqActInfo) {
			if (handler == null) {
				listener.onPostFailure(statusCode, acqActInfo);
			} else {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putSerializable("acqActInfo", acqActInfo);
				msg.setData(data);
				msg.what = 1;
				msg.arg1 = statusCode;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		}

		/**
		 * Every request is started in turn on one new thread. Each post is asynchronous, so the
		 * loop does not wait for earlier responses and listener calls can come back out of list
		 * order.
		 */
		public void createMatter(final String SESSIONID, final List<AcqActInfo> acqActInfos) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (AcqActInfo acqActInfo : acqActInfos) {
						createMatterNoThread(SESSIONID, acqActInfo);
					}

				}
			}).start();
		}

		public void createMatter(final String SESSIONID, final AcqActInfo acqActInfo) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					createMatterNoThread(SESSIONID, acqActInfo);
				}
			}).start();
		}

		/**
		 * This runs on the caller's thread. getPAVR, getACTTYP and getCreator must return non-null
		 * values, or this throws before any request is sent. Enum fields are sent as their index
		 * values.
		 */
		public void createMatterNoThread(final String SESSIONID, final AcqActInfo acqActInfo) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);

			params.put("ACTID", acqActInfo.getACTID());
			params.put("ACTTLE", acqActInfo.getACTTLE());
			params.put("ACTCONT", acqActInfo.getACTCONT());
			params.put("ACTMIMENAME", acqActInfo.getACTMIMENAME());

			params.put("PAQR", acqActInfo.getPAQR());
			params.put("PAQC", acqActInfo.getPAQC());
			params.put("BLAT", acqActInfo.getBLAT());
			params.put("SITE", acqActInfo.getSITE());

			params.put("BLNG", acqActInfo.getBLNG());
			params.put("PAVR", acqActInfo.getPAVR().index);
			params.put("ACTTYP", acqActInfo.getACTTYP().index);

			params.put("CID", acqActInfo.getCreator().getCID());

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(WeiMiApplication.getBossWebURL() + URL, WeiMiPactLogic.numbersAsText(params), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					try {
						JSONObject json = new JSONObject(content);
						// Status starts at 2 and CTM at the current local time. A reply without
						// STATUS therefore fails with code 2, and a reply without CTM keeps the
						// local time.
						int status = 2;
						Date date = new Date();
						String CTM = Timer.getSDFyyyyMMddHHmmss().format(date);
						if (json != null) {
							if (json.has("STATUS") && !json.isNull("STATUS")) {
								status = json.getInt("STATUS");
							}
							if (json.has("CTM") && !json.isNull("CTM")) {
								CTM = json.getString("CTM");
							}
						}
						// Only STATUS 1 counts as success. The server's CTM is parsed and
						// reformatted with the same formatter as the local fallback before it
						// reaches the listener.
						if (status == 1) {
							date = TimeMatch.getDate(CTM);
							CTM = Timer.getSDFyyyyMMddHHmmss().format(date);
							onSuccessMessage(CTM, acqActInfo);
						} else {
							// Any other status is routed into onFailure as the code, so STATUS 0
							// reaches the listener as onPostFailure(0, info).
							onFailure(status, null, content);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not valid JSON is reported as failure code 2, the same
						// code used when STATUS is absent.
						onFailure(2, e, content);
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					// Transport errors and rejected replies both end here, handing the original
					// action back to the listener.
					onFailureMessage(statusCode, content, acqActInfo);
				}

			});
		}
	}

	interface AcqCreateActionPactListener {
		public void onPostSuccess(String CTM, AcqActInfo acqActInfo);

		public void onPostFailure(int statusCode, AcqActInfo acqActInfo);
	}
}
