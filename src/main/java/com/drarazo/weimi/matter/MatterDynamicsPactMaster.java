/*
 * Requests one page of the matter main list, either for the whole list or for changes since time
 * STM, and reports the new STM, NUMS and the MATS, INVTSTA and FAVSTA arrays through
 * MatterDynamicsPactListener. Each result is delivered directly when mHandler is null, or else as
 * a Message with what 0 or 1. In that Message, arg1 holds GM and arg2 holds NUMS or the error
 * code, and mHandleMessage unpacks it. Missing or null response fields fall back to empty arrays,
 * and a missing STM falls back to the STM that was sent.
 */
package com.drarazo.weimi.matter;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface MatterDynamicsPactMaster extends WeiMiPactMaster {

	interface MatterDynamicsPactListener {
		/**
		 * @param GM
		 *            判断加载 刷新 还是拉取
		 * @param NUMS
		 *            消息数
		 * @param STM
		 *            查询时间
		 * @param MATS
		 *            缺省为空，如果有值表示改变
		 * @param INVTSTA
		 *            缺省为空，如果有值表示改变
		 * @param FAVSTA
		 *            缺省为空，如果有值表示改变
		 */
		void onSuccess(int GM, int NUMS, String STM, JSONArray MATS,
				JSONArray INVTSTA, JSONArray FAVSTA);

		void onError(int GM, int errorCode);
	}

	class MatterDynamicsPactLogic extends
			WeiMiPactLogic<MatterDynamicsPactListener> {
		static final String URL = "/wxlh/matterManage/GetMatterMainList_1.0.1";

		public MatterDynamicsPactLogic(Looper looper,
				MatterDynamicsPactListener listener) {
			super(looper, listener);
		}

		public MatterDynamicsPactLogic(
				MatterDynamicsPactListener listener) {
			super(listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			// what 0 is a success whose obj holds STM, MATS, INVTSTA and FAVSTA in that order;
			// what 1 is an error.
			switch (msg.what) {
			case 0:
				Object[] obj = (Object[]) msg.obj;
				mListener.onSuccess(msg.arg1, msg.arg2, (String) obj[0],
						(JSONArray) obj[1], (JSONArray) obj[2],
						(JSONArray) obj[3]);
				break;
			case 1:
				mListener.onError(msg.arg1, msg.arg2);
				break;

			default:
				break;
			}
			return false;
		}

		/**
		 * The parameter order here is (GM, STM, NUMS), while the listener takes (GM, NUMS, STM),
		 * so callers must not swap them.
		 */
		final void onSuccessMessage(int GM, String STM, int NUMS,
				JSONArray MATS, JSONArray INVTSTA, JSONArray FAVSTA) {
			if (mHandler == null) {
				mListener.onSuccess(GM, NUMS, STM, MATS, INVTSTA, FAVSTA);
			} else {
				// The indices must stay in step with the casts in mHandleMessage.
				Object[] obj = { STM, MATS, INVTSTA, FAVSTA };
				Message msg = new Message();
				msg.arg1 = GM;
				msg.arg2 = NUMS;
				msg.what = 0;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		}

		public void onFailureMessage(int GM, int errorCode) {
			if (mHandler == null) {
				mListener.onError(GM, errorCode);
			} else {
				Message msg = new Message();
				msg.arg1 = GM;
				msg.arg2 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		public void requestMatterList(String SESSIONID, String UID,
				final String STM, final int GM, int SIZE) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("STM", STM);
			params.put("GM", GM);
			params.put("SIZE", SIZE);
			String url = WeiMiApplication.getBossWebURL() + URL;
			postData(url, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON result) {
					// STATUS defaults to 2, so a null result is reported as onError(GM, 2).
					int STATUS = 2;
					// If the server returns no STM, the request's STM is echoed back, so the next
					// query reuses the same time.
					String STM_new = STM;
					int NUMS = 0;
					JSONArray MATS = new JSONArray();
					JSONArray INVTSTA = new JSONArray();
					JSONArray FAVSTA = new JSONArray();

					if (null != result) {
						if (result.has("STATUS") && !result.isNull("STATUS"))
							STATUS = result.getInt("STATUS");

						if (result.has("STM") && !result.isNull("STM"))
							STM_new = result.getString("STM");

						if (result.has("NUMS") && !result.isNull("NUMS"))
							NUMS = result.getInt("NUMS");

						if (result.has("MATS") && !result.isNull("MATS"))
							MATS = result.getJSONArray("MATS");

						if (result.has("INVTSTA") && !result.isNull("INVTSTA"))
							INVTSTA = result.getJSONArray("INVTSTA");

						if (result.has("FAVSTA") && !result.isNull("FAVSTA"))
							FAVSTA = result.getJSONArray("FAVSTA");

					}

					if (STATUS == 1) {
						onSuccessMessage(GM, STM_new, NUMS, MATS, INVTSTA,
								FAVSTA);
					} else {
						// A non-1 STATUS is passed on as the error code.
						onFailureMessage(GM, STATUS);
					}
				}

				@Override
				public void onFailure(int errorNo, String string) {
					// Only errorNo reaches the listener; the message string is discarded.
					onFailureMessage(GM, errorNo);
				}
			});
		}
	}
	
}
