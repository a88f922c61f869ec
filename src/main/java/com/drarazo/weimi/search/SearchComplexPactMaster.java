/*
 * Runs one combined content search that returns matters, their invite states, actions and
 * schedules together. search always sends an empty STM. A response with STATUS 1, or with no
 * STATUS at all, is split into four arrays that are delivered as one success call. With no handler
 * the listener is called directly. Otherwise a what 0 message carries a JSONArray[4], and a what 1
 * message carries the error code in arg1.
 */
package com.drarazo.weimi.search;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface SearchComplexPactMaster extends WeiMiPactMaster {
	
	public interface SearchComplexPactListener {
		public void onSuccess(final JSONArray MATS, final JSONArray INVTSTA,
				final JSONArray ACTS, final JSONArray SCHES);

		public void onError(int errorCode);
	}

	static class SearchComplexPactLogic extends
			WeiMiPactLogic<SearchComplexPactListener> {

		public SearchComplexPactLogic(Looper looper,
				SearchComplexPactListener l) {
			super(looper, l);
		}

		public SearchComplexPactLogic(SearchComplexPactListener l) {
			super(l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The index order MATS, INVTSTA, ACTS, SCHES must match the array built in
				// onSuccessMessage, otherwise the listener receives the arrays in the wrong
				// parameters.
				JSONArray[] obj = (JSONArray[]) msg.obj;
				mListener.onSuccess(obj[0], obj[1], obj[2], obj[3]);
				return false;
			case 1:
				// arg1 holds the error code, as set in onFailureMessage.
				mListener.onError(msg.arg1);
				return false;
			default:
				return false;
			}
		}

		final void onSuccessMessage(final JSONArray MATS,
				final JSONArray INVTSTA, final JSONArray ACTS,
				final JSONArray SCHES) {
			if (mHandler == null) {
				mListener.onSuccess(MATS, INVTSTA, ACTS, SCHES);
			} else {
				JSONArray[] obj = new JSONArray[] { MATS, INVTSTA, ACTS, SCHES };
				Message msg = new Message();
				msg.obj = obj;
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int error) {
			if (mHandler == null) {
				mListener.onError(error);
			} else {
				Message msg = new Message();
				msg.arg1 = error;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		public static final String URL = "/wxlh/searchManage/SearchComplexDataByContent";

		public void search(String SESSIONID, String UID, String CONDTION,
				int SIZE) {

			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);

			// STM is always empty here, so each call has no start time.
			params.put("STM", "");
			params.put("CONDTION", CONDTION);
			// SIZE is sent as its decimal string, for example 10 becomes "10".
			params.put("SIZE", Integer.toString(SIZE));

			postData(WeiMiApplication.getBossWebURL() + URL, params,
					new WeiMiPactListener() {
						@Override
						public void onSuccess(WeiMiJSON json) {
							// Status starts at 1, so a response without STATUS takes the success
							// branch, and all four arrays are then read without presence checks.
							int status = 1;

							if (json != null) {
								if (json.has("STATUS")
										&& !json.isNull("STATUS")) {
									status = json.getInt("STATUS");
								}
							}

							// Any other status goes to this callback's onFailure, so onError
							// receives the STATUS value as the error code.
							if (status == 1) {
								JSONArray MATS = json.getJSONArray("MATS");
								JSONArray INVTSTA = json.getJSONArray("INVTSTA");
								JSONArray ACTS = json.getJSONArray("ACTS");
								JSONArray SCHES = json.getJSONArray("SCHES");

								onSuccessMessage(MATS, INVTSTA, ACTS, SCHES);
							} else
								onFailure(status, json.toString());
						}

						@Override
						public void onFailure(int errorCode, String message) {
							onFailureMessage(errorCode);
						}
					});

		}

	}

}
