/*
 * Fetches a user's action list page by page and passes the raw result to a listener.
 * requestActionList builds the request on a new thread. When GM is GM_1 and AcqActInfoHolder
 * reports no updated actions for the user, it first clears the saved sync time and sends an empty
 * STM. The response is parsed with a default for each missing field. STATUS_SUCCESS leads to
 * onSuccessMessage with the new STM, the total count and the ACTS array, and every other outcome
 * reaches onFailureMessage. Both either call the listener directly or post a Message to the Looper
 * given at construction; getAcqActs turns the array into AcqActInfo objects.
 */
package com.drarazo.weimi.contact.act;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.AcqActInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface MeActListPactMaster extends WeiMiPactMaster {

	public class MeActListPactLogic {
		static final String URL = "/wxlh/personManage/ActionList";
		static final String TAG = MeActListPactLogic.class.getName();
		MeActListPactListener listener;

		/**
		 * Null for the listener-only constructor; it decides between direct delivery and queued
		 * delivery.
		 */
		private Handler handler;

		public MeActListPactLogic(Looper loop, MeActListPactListener l) {
			this.listener = l;
			this.handler = new Handler(loop, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						// obj holds ACTTM and then ACTS, as packed by onSuccessMessage. arg1 is GM
						// and arg2 is NUMS.
						Object[] obj = (Object[]) msg.obj;
						listener.onSuccess(msg.arg1, msg.arg2, (String) obj[0], (JSONArray) obj[1]);
						break;
					case 1:
						// For failures, arg1 is GM and arg2 is the error code, so the listener
						// knows which mode of request failed.
						listener.onError(msg.arg1, msg.arg2);
						break;
					}
					return false;
				}
			});
		}

		public MeActListPactLogic(MeActListPactListener listener) {
			this.listener = listener;
		}

		/**
		 * @param GM
		 *            更新类型
		 * @param ACTTM
		 *            当前保存的活动条件
		 * @param NUMS
		 *            总的条数
		 * @param ACTS
		 *            返回的JSONArray
		 */
		final void onSuccessMessage(final int GM, final String ACTTM, final int NUMS, final JSONArray ACTS) {
			if (null == handler) {
				// The listener takes NUMS before ACTTM, the reverse of this method's own parameter
				// order.
				listener.onSuccess(GM, NUMS, ACTTM, ACTS);
			} else {
				// The string and the array don't fit in arg1 or arg2, so they travel together as
				// an array in msg.obj.
				Object[] obj = { ACTTM, ACTS };
				Message msg = new Message();
				msg.arg1 = GM;
				msg.arg2 = NUMS;
				msg.what = 0;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}

		final void onFailureMessage(final int GM, int errorCode) {
			if (null == handler) {
				listener.onError(GM, errorCode);
			} else {
				Message msg = new Message();
				msg.arg1 = GM;
				msg.arg2 = errorCode;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}

		/**
		 * Returns a new list, which is empty when array is null. org.json's optJSONObject gives
		 * null for an entry that is not an object, and that null is passed to AcqActInfo.creator
		 * unchanged.
		 */
		public List<AcqActInfo> getAcqActs(JSONArray array) {
			List<AcqActInfo> rsts = new ArrayList<AcqActInfo>();
			if (null != array) {
				for (int index = 0; index < array.length(); index++) {
					rsts.add(AcqActInfo.creator(array.optJSONObject(index)));
				}
				return rsts;
			} else {
				return rsts;
			}
		}

		public void requestActionList(final String SESSIONID, final String UID, final String ACTTM, final int GM,
				final int SIZE) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestParams rp = new RequestParams();
					rp.put("SESSIONID", SESSIONID);
					rp.put(AcqReqCodes.ActionListCode.Key.UID, UID);
					rp.put(AcqReqCodes.ActionListCode.Key.ACTTM, ACTTM);
					// Only for GM_1: when countUpdated returns zero or less, the stored sync time
					// for UID is set to "" and STM is sent as "". ACTTM is still sent either way.
					if (GM == AcqReqCodes.ActionListCode.Value.GM_1) {
						int count = AcqActInfoHolder.countUpdated(UID);
						if (count <= 0) {
							CustomerParamHolder.saveAcqActsSynchronousTime("", UID);
							rp.put(AcqReqCodes.ActionListCode.Key.STM, "");
						}
					}
					rp.put(AcqReqCodes.ActionListCode.Key.GM, GM);
					rp.put(AcqReqCodes.ActionListCode.Key.SIZE, SIZE);
					String url = WeiMiApplication.getBossWebURL() + URL;
					WeiMiLog.w("TAG", url);
					new AsyncHttpClient().post(url, WeiMiPactLogic.numbersAsText(rp), new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							WeiMiLog.e(TAG, content + "....");
							try {
								JSONObject json = new JSONObject(content);
								// These defaults mean that a response of just {"STATUS":1} still
								// counts as a success, with STM equal to the sent ACTTM, NUMS 0
								// and an empty ACTS.
								int status = AcqReqCodes.ActionListCode.Value.STATUS_FAIL;
								String STM_new = ACTTM;
								int NUMS = 0;
								JSONArray ACTS = new JSONArray();
								if (null != json) {
									if (json.has(AcqReqCodes.ActionListCode.Key.STATUS)
											&& !json.isNull(AcqReqCodes.ActionListCode.Key.STATUS)) {
										status = json.getInt(AcqReqCodes.ActionListCode.Key.STATUS);
									}
									if (json.has(AcqReqCodes.ActionListCode.Key.STM)
											&& !json.isNull(AcqReqCodes.ActionListCode.Key.STM))
										STM_new = json.getString(AcqReqCodes.ActionListCode.Key.STM);
									if (json.has(AcqReqCodes.ActionListCode.Key.NUMS)
											&& !json.isNull(AcqReqCodes.ActionListCode.Key.NUMS))
										NUMS = json.getInt(AcqReqCodes.ActionListCode.Key.NUMS);
									if (json.has(AcqReqCodes.ActionListCode.Key.ACTS)
											&& !json.isNull(AcqReqCodes.ActionListCode.Key.ACTS))
										ACTS = json.getJSONArray(AcqReqCodes.ActionListCode.Key.ACTS);
								}
								if (status == AcqReqCodes.ActionListCode.Value.STATUS_SUCCESS) {
									onSuccessMessage(GM, STM_new, NUMS, ACTS);
								} else {
									// A non-success status goes through onFailure, so the listener
									// receives the STATUS value as errorCode, for example 2 for
									// STATUS_FAIL.
									onFailure(status, null, content);
								}
							} catch (JSONException e) {
								// Invalid JSON is reported through onError with STATUS_FAIL as errorCode.
								e.printStackTrace();
								onFailureMessage(GM, AcqReqCodes.ActionListCode.Value.STATUS_FAIL);
							}
						}

						@Override
						public void onFailure(int errorCode, Throwable error, String content) {
							// GM is captured from requestActionList, so each failure is tagged
							// with the mode of the request that produced it.
							onFailureMessage(GM, errorCode);
						}
					});
				}
			}).start();
		}

	}

	public interface MeActListPactListener {

		public void onSuccess(int GM, int NUMS, String STM, JSONArray ACTS);

		/**
		 * @param GM
		 *            更新类型
		 * @param errorCode
		 *            返回的错误号
		 */
		public void onError(int GM, int errorCode);

	}

}
