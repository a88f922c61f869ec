/*
 * Answers an invitation to a public matter. dealMatterInvitee posts the session, matter id, IFR
 * and UID, and the anonymous callback delivers the outcome itself, with no helper methods. A
 * STATUS of 1 reaches onDealInviteeSuccess with that status and the MATID and FROM that were
 * passed in. Every other result ends in onDealInviteeFailure with a single code. Either path calls
 * the listener directly when mHandler is null, or else goes through a Message that mHandleMessage
 * unpacks.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnMatterDealInviteePactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface DealPubMatterInviteePactMaster extends WeiMiPactMaster {

	static class DealPubMatterInviteePactLogic extends WeiMiPactLogic<OnMatterDealInviteePactListener> {

		final static String URL = "/wxlh/pubmatterManage/DealPubMatterInvitee";

		public DealPubMatterInviteePactLogic(Looper looper, OnMatterDealInviteePactListener l) {
			super(looper, l);
		}

		public DealPubMatterInviteePactLogic(OnMatterDealInviteePactListener l) {
			super(l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The bundle is read only on success, because failure messages carry their code in
				// arg1 and no data.
				Bundle bundle = msg.getData();
				mListener.onDealInviteeSuccess(bundle.getInt("STATUS"), bundle.getString("FROM"),
						bundle.getString("MATID"));
				break;
			case 1:
				mListener.onDealInviteeFailure(msg.arg1);
				break;
			}
			return false;
		}

		/**
		 * FROM is not sent to the server. It is only echoed back to the listener along with MATID.
		 */
		public void dealMatterInvitee(final String SESSIONID, final String MATID, final String FROM, final int IFR,
				final String UID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			params.put("IFR", IFR);
			params.put("UID", UID);
			String url = WeiMiApplication.getBossWebURL() + URL;
			super.postData(url, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					
					int status = 2;
					if (null != json && json.has("STATUS") && !json.isNull("STATUS"))
						status = json.getInt("STATUS");

					if (status == 1) {
						if (mHandler == null) {
							mListener.onDealInviteeSuccess(status, FROM, MATID);
						} else {
							Bundle data = new Bundle();
							data.putString("MATID", MATID);
							data.putString("FROM", FROM);
							data.putInt("STATUS", status);
							Message msg = new Message();
							msg.what = 0;
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
					} else {
						// Statuses other than 1, including 2 when STATUS is missing, reuse
						// onFailure below, so server and transport failures share one delivery
						// path.
						onFailure(status, String.valueOf(json));
					}
				}

				@Override
				public void onFailure(int statusCode, String mess) {
					if (mHandler == null) {
						mListener.onDealInviteeFailure(statusCode);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = statusCode;
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}
}
