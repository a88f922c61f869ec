/*
 * Answers a matter invitation on the server and reports the result to an
 * OnMatterDealInviteePactListener. dealMatterInvitee posts SESSIONID, MATID, IFR and UID. FROM is
 * not sent; the callback keeps it and hands it back together with MATID on success. Only a reply
 * STATUS of 1 is success, and anything else becomes a failure carrying that status. Results go
 * straight to the listener when mHandler is null, otherwise through what 0 and what 1 messages
 * that mHandleMessage unpacks.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnMatterDealInviteePactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface MatterDealInviteePactMaster extends WeiMiPactMaster {

	public static class MatterDealInviteePactLogic extends
			WeiMiPactLogic<OnMatterDealInviteePactListener> {

		static final String URL = "/wxlh/matterManage/DealMatterInvitee";

		public MatterDealInviteePactLogic(Looper looper,
				OnMatterDealInviteePactListener mListener) {
			super(looper, mListener);
		}

		public MatterDealInviteePactLogic(
				OnMatterDealInviteePactListener mListener) {
			super(mListener);
		}

		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				Bundle bundle = msg.getData();
				// Arguments follow the listener order STATUS, FROM, MATID, and are read from the
				// same bundle keys that onSuccess writes.
				mListener.onDealInviteeSuccess(bundle.getInt("STATUS"),bundle.getString("FROM"),bundle.getString("MATID"));
			}
				break;
			case 1:
				mListener.onDealInviteeFailure(msg.arg1);
				break;
			}
			return false;
		}

		public void dealMatterInvitee(final String SESSIONID,
				final String MATID, final String FROM, final int IFR,
				final String UID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			params.put("IFR", IFR);
			params.put("UID", UID);
			postData(WeiMiApplication.getBossWebURL() + URL, params,
					new WeiMiPactListener() {

						@Override
						public void onSuccess(WeiMiJSON content) {
							// Default 2 covers a null reply or a STATUS that is absent or null, so
							// both cases reach onFailure with status 2.
							int STATUS = 2;
							if (content != null
									&& content.has("STATUS")
									&& !content.isNull("STATUS")) {
								STATUS = content.getInt("STATUS");
							}
							if (STATUS == 1) {

								if (mHandler == null) {
									mListener
											.onDealInviteeSuccess(STATUS,FROM,MATID);
								} else {
									Bundle data = new Bundle();
									data.putString("MATID", MATID);
									data.putString("FROM", FROM);
									data.putInt("STATUS", STATUS);
									Message msg = new Message();
									msg.what = 0;
									msg.setData(data);
									mHandler.sendMessage(msg);
								}

							} else {
								onFailure(STATUS, String.valueOf(content));
							}

						}

						@Override
						public void onFailure(int STATUS, String content) {
							// Only the status reaches the listener; the content text passed in is
							// dropped.
							if (mHandler == null) {
								mListener.onDealInviteeFailure(STATUS);
							} else {
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = STATUS;
								mHandler.sendMessage(msg);
							}

						}

					});
		}
	}
}
