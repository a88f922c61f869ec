/*
 * Fetches a matter's detail from the web service and reports it to an OnMatterDetailPactListener.
 * requestDetail posts the query, parses the reply, and calls onSuccessMessage or onFailureMessage.
 * Each of these calls the listener directly or, when a handler exists, wraps the values in a
 * Message that mHandleMessage unpacks on the handler's looper. Public matters use a separate
 * endpoint.
 */
package com.drarazo.weimi.matter;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.matter.listener.OnMatterDetailPactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;
import org.json.JSONObject;

public interface V2MatterDetailPactMaster extends WeiMiPactMaster {

	class MatterDetailPactLogic extends
			WeiMiPactLogic<OnMatterDetailPactListener> {

		final static String VERSION_ID = "_1.0.2";

		
		final static String GetMatterView_URL = "/wxlh/matterManage/GetMatterView"
				+ VERSION_ID;
		final static String GetPubMatterView_URL = "/wxlh/pubmatterManage/GetPubMatterView";

		public MatterDetailPactLogic(
				final OnMatterDetailPactListener mListener) {
			super(mListener);
		}

		public MatterDetailPactLogic(Looper mLooper,
				OnMatterDetailPactListener mListener) {
			super(mLooper, mListener);
		}

		/**
		 * For what 0, arg1 and arg2 carry GM and NUMS, and obj is an Object[] in the order MATID,
		 * INVITEXTEND, ACTS, INVIT, as built by onSuccessMessage. For what 1, they carry GM and
		 * the status.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				final Object[] obj = (Object[]) msg.obj;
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

		final void onSuccessMessage(final int GM, final int NUMS,
				final String MATID, final JSONObject INVITEXTEND,
				final JSONArray ACTS, final JSONArray INVIT) {
			// With no handler, the listener runs on whatever thread called this method.
			if (mHandler == null) {
				mListener.onSuccess(GM, NUMS, MATID, INVITEXTEND, ACTS, INVIT);
			} else {
				final Object[] obj = new Object[] { MATID, INVITEXTEND, ACTS,
						INVIT };
				Message msg = new Message();
				msg.arg1 = GM;
				msg.arg2 = NUMS;
				msg.what = 0;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		}

		public void onFailureMessage(final int GM, final int STATUS) {
			if (mHandler == null) {
				mListener.onError(GM, STATUS);
			} else {
				Message msg = new Message();
				msg.arg1 = GM;
				msg.arg2 = STATUS;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		public void requestDetail(final String SESSIONID, final String MATID,
				final String UID, final String ACTS, final String ACTCTM,
				final int GM, final int SIZE) {

			boolean helpMatter = MatterInfoMaster.MatterHelpLogic.isHelpMatter(MATID);

			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			if (helpMatter) {
				// 如果是帮帮童鞋 则UID为当前微米号
				params.put("UID", FriendsInfo.creator4WeiMi().getUserId());
			} else {
				params.put("UID", UID);
			}
			// ITM is always sent blank, and ACTCTM is sent under both ACTCTM and ACTSTM.
			params.put("ITM", "");
			params.put("ACTS", ACTS);
			params.put("ACTCTM", ACTCTM);
			params.put("ACTSTM", ACTCTM);
			params.put("GM", GM);
			params.put("SIZE", SIZE);

			// Public ids use GetPubMatterView, which has no VERSION_ID suffix; GetMatterView_URL
			// has one.
			String method = GetMatterView_URL;
			if (MatterInfo.isOpenFlag(MATID)) { // 公共微米
				method = GetPubMatterView_URL;
			} 

			postData(WeiMiApplication.getBossWebURL() + method, params,
					new WeiMiPactListener() {
						@Override
						public void onSuccess(WeiMiJSON weimiJSON) {
							// STATUS defaults to 2, so a null reply, or one without STATUS, is
							// reported as a failure with status 2. The other values default to 0
							// or empty JSON.
							int STATUS = 2;
							int NUMS = 0;
							JSONObject INVITEXTEND = new JSONObject();
							JSONArray ACTS = new JSONArray();
							JSONArray INVIT = new JSONArray();
							if (weimiJSON != null) {
								if (weimiJSON.has("STATUS")
										&& !weimiJSON.isNull("STATUS")) {
									STATUS = weimiJSON.getInt("STATUS");
								}
								if (weimiJSON.has("NUMS")
										&& !weimiJSON.isNull("NUMS")) {
									NUMS = weimiJSON.getInt("NUMS");
								}
								if (weimiJSON.has("INVIT")
										&& !weimiJSON.isNull("INVIT")) {
									INVIT = weimiJSON.getJSONArray("INVIT");
								}

								if (weimiJSON.has("MAT")
										&& !weimiJSON.isNull("MAT")) {
									final WeiMiJSON weimiMatterJSON = new WeiMiJSON(
											weimiJSON.getJSONObject("MAT"));
									if (weimiMatterJSON.has("INVITEXTEND")
											&& !weimiMatterJSON
													.isNull("INVITEXTEND")) {
										INVITEXTEND = weimiMatterJSON
												.getJSONObject("INVITEXTEND");
									}
									if (weimiMatterJSON.has("ACTS")
											&& !weimiMatterJSON.isNull("ACTS")) {
										ACTS = weimiMatterJSON
												.getJSONArray("ACTS");
									}
									// An INVIT inside MAT replaces the top-level INVIT read above.
									if (weimiMatterJSON.has("INVIT")
											&& !weimiMatterJSON.isNull("INVIT")) {
										INVIT = weimiMatterJSON
												.getJSONArray("INVIT");
									}
								}
							}
							// Only STATUS 1 counts as success. For example,
							// {"STATUS":1,"MAT":{"ACTS":[...]}} gives onSuccess with NUMS 0, an
							// empty INVITEXTEND and an empty INVIT, while {"STATUS":3} gives
							// onError(GM, 3).
							if (STATUS == 1) {
								onSuccessMessage(GM, NUMS, MATID, INVITEXTEND,
										ACTS, INVIT);
							} else {
								onFailureMessage(GM, STATUS);
							}
						}

						@Override
						public void onFailure(int errorCode, String errorInfo) {
							// The transport error code goes in the same slot that a server STATUS
							// uses.
							onFailureMessage(GM, errorCode);
						}
					});
		}
	}
}
