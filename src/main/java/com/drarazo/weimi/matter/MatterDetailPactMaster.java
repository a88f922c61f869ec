/*
 * Fetches the detail of one matter by posting to a server endpoint, then reads STATUS, NUMS and
 * the MAT object's INVITEXTEND, ACTS and INVIT fields into defaults that stay empty when a field
 * is missing or null. A STATUS of 1 goes to the listener's onSuccess, and anything else goes to
 * onError. Both outcomes pass through onSuccessMessage or onFailureMessage. These call the
 * listener directly when mHandler is null. Otherwise they pack the values into a Message, and
 * mHandleMessage unpacks it in the same order.
 */
package com.drarazo.weimi.matter;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;
import org.json.JSONObject;

public interface MatterDetailPactMaster extends WeiMiPactMaster {

	interface MatterDetailPactListener {
		void onSuccess(int GM, int NUMS, String MATID,
				JSONObject INVITEXTEND, JSONArray ACTS, JSONArray INVIT);

		void onError(int GM, int errorCode);
	}

	class MatterDetailPactLogic extends
			WeiMiPactLogic<MatterDetailPactListener> {
		static final String VERSION_ID = "_1.0.1";
		/**
		 * The request URL is getBossWebURL() followed by "/wxlh/matterManage/GetMatterView_1.0.1".
		 */
		static final String URL = "/wxlh/matterManage/GetMatterView" + VERSION_ID;

		public MatterDetailPactLogic(Looper looper,
				MatterDetailPactListener listener) {

			super(looper, listener);
		}

		public MatterDetailPactLogic(
				MatterDetailPactListener listener) {
			super(listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			// what 0 carries a success and what 1 an error; arg1 always holds GM.
			switch (msg.what) {
			case 0:
				// The indices must match the order packed in onSuccessMessage: MATID, INVITEXTEND,
				// ACTS, INVIT.
				Object[] obj = (Object[]) msg.obj;
				mListener.onSuccess(msg.arg1, msg.arg2, obj[0].toString(),
						(JSONObject) obj[1], (JSONArray) obj[2],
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

		final void onSuccessMessage(int GM, int NUMS, String MATID,
				JSONObject INVITEXTEND, JSONArray ACTS, JSONArray INVIT) {
			// With no handler, the listener runs on whatever thread delivered the response.
			if (mHandler == null) {
				mListener.onSuccess(GM, NUMS, MATID, INVITEXTEND, ACTS, INVIT);
			} else {
				Object[] obj = { MATID, INVITEXTEND, ACTS, INVIT };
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

		public void requestDetail(String SESSIONID, final String MATID,
				String UID, String ACTS, String ACTTM, final int GM,
				final int SIZE) {
			// For a help matter, UID is replaced by the current WeiMi user's id, and the caller's
			// UID is ignored.
			final boolean helpMatter = MatterInfoMaster.MatterHelpLogic
					.isHelpMatter(MATID);
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			if (helpMatter) {
				params.put("UID", FriendsInfo.creator4WeiMi().getUserId());
			} else {
				params.put("UID", UID);
			}
			// ITM is always sent empty.
			params.put("ITM", "");
			params.put("ACTS", ACTS);
			params.put("ACTTM", ACTTM);
			params.put("GM", GM);
			params.put("SIZE", SIZE);
			postData(WeiMiApplication.getBossWebURL() + URL, params,
					new WeiMiPactListener() {

						public void onSuccess(WeiMiJSON result) {
							// STATUS starts at 2, so a null result or an absent STATUS reports
							// onError(GM, 2).
							int STATUS = 2;
							int NUMS = 0;
							JSONObject INVITEXTEND = new JSONObject();
							JSONArray ACTS = new JSONArray(); // 活动

							JSONArray INVIT = new JSONArray();
							if (null != result) {
								if (result.has("STATUS")
										&& !result.isNull("STATUS"))
									STATUS = result.getInt("STATUS");

								if (result.has("NUMS") && !result.isNull("NUMS"))
									NUMS = result.getInt("NUMS");

								if (result.has("MAT") && !result.isNull("MAT")) {
									WeiMiJSON MAT = new WeiMiJSON(
											result.getJSONObject("MAT"));
									if (MAT.has("INVITEXTEND")
											&& !MAT.isNull("INVITEXTEND"))
										INVITEXTEND = MAT
												.getJSONObject("INVITEXTEND");
									if (MAT.has("ACTS") && !MAT.isNull("ACTS"))
										ACTS = MAT.getJSONArray("ACTS");

									if (MAT.has("INVIT")
											&& !MAT.isNull("INVIT"))
										INVIT = MAT.getJSONArray("INVIT");
								}
							}

							if (STATUS == 1) {
								onSuccessMessage(GM, NUMS, MATID, INVITEXTEND,
										ACTS, INVIT);
							} else {
								// Any non-1 STATUS becomes the error code; for example STATUS 0
								// gives onError(GM, 0).
								onFailureMessage(GM, STATUS);
							}
						}

						public void onFailure(int errorNo, String errorMsg) {
							// On a transport failure, errorNo is forwarded and errorMsg is
							// dropped.
							onFailureMessage(GM, errorNo);
						}
					});
		}
	}

}
