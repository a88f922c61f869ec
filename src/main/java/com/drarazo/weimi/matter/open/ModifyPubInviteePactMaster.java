/*
 * Sends a changed invitee list for one matter to the server and reports the outcome to a listener.
 * The listener is called directly from the network callback when there is no handler; otherwise a
 * message carries the result to the handler's looper. The reply's STATUS must equal 1 for success,
 * and any other status takes the failure route.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.matter.listener.OnMatterModifyInviteePactListener;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.bu.android.misc.WeiMiJSON;

public interface ModifyPubInviteePactMaster extends WeiMiPactMaster {

	public static class ModifyPubInviteePactLogic extends
			WeiMiPactLogic<OnMatterModifyInviteePactListener> {

		static final String VERSION = "";
		static final String URL = "/wxlh/pubmatterManage/ModifyPubInvitee";

		public ModifyPubInviteePactLogic(Looper looper,
				OnMatterModifyInviteePactListener l) {
			super(looper, l);
		}

		public ModifyPubInviteePactLogic(OnMatterModifyInviteePactListener l) {
			super(l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			// Message 0 carries MATID and STATUS in its data bundle, and message 1 carries the
			// error code in arg1. The text in obj is not passed to the listener. The method always
			// returns false.
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				mListener.onModifyInviteeSuccess(bundle.getString("MATID"),
						bundle.getInt("STATUS"));
				break;
			case 1:
				mListener.onModifyInviteeFailure(msg.arg1);
				break;
			default:
				break;
			}
			return false;
		}

		public void modifyInvitee(String SESSIONID, final String MATID,
				String UID, List<PersonInfo> invitees) {

			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			// The invitees are sent as the JSON built by PersonInfo.getPersonJsonArrays4Edit under
			// the key MINVIT.
			params.put("MINVIT", PersonInfo.getPersonJsonArrays4Edit(invitees));
			params.put("UID", UID);

			postData(WeiMiApplication.getBossWebURL() + URL, params,
					new WeiMiPactListener() {
						@Override
						public void onSuccess(WeiMiJSON json) {
							// status stays 2 when json is null or STATUS is absent or null. Such
							// replies therefore fail with code 2, and a reply like {"STATUS":0}
							// becomes onFailure(0, its text).
							int status = 2;
							if (json != null && json.has("STATUS")
									&& !json.isNull("STATUS")) {
								status = json.getInt("STATUS");
							}

							if (status == 1) {
								if (mHandler == null) {
									mListener.onModifyInviteeSuccess(MATID,
											status);
								} else {
									Bundle data = new Bundle();
									data.putString("MATID", MATID);
									data.putInt("STATUS", status);
									Message msg = new Message();
									msg.what = 0;
									msg.setData(data);
									mHandler.sendMessage(msg);
								}
							} else {
								// String.valueOf turns a null json into the text "null" instead of
								// throwing.
								onFailure(status, String.valueOf(json));
							}
						}

						@Override
						public void onFailure(int statusCode, String message) {
							if (mHandler == null) {
								mListener.onModifyInviteeFailure(statusCode);
							} else {
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = statusCode;
								msg.obj = message;
								mHandler.sendMessage(msg);
							}
						}
					});
		}
	}
}
