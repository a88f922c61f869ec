/*
 * Sends an edited list of invitees or watchers for one matter to the server and reports the result
 * to an OnMatterModifyInviteePactListener. The list is serialised by
 * PersonInfo.getPersonJsonArrays4Edit into the MINVIT parameter. When a handler exists, the
 * callback is moved onto its thread through a Message, with what 0 for success and 1 for failure;
 * without one, the listener is called directly on the response thread.
 */
package com.drarazo.weimi.matter;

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

public interface MatterModifyInviteePactMaster extends WeiMiPactMaster {

	/**
	 * 修改信事邀请人或关注人 <br/>
	 * /wxlh/matterManage/ModifyInvitee_1.0.1
	 * 
	 *
	 */
	class MatterModifyInviteePactLogic extends
			WeiMiPactMaster.WeiMiPactLogic<OnMatterModifyInviteePactListener> {
		final static String URL = "/wxlh/matterManage/ModifyInvitee_1.0.1";
		final static String VERSION = "_1.0.1";

		public MatterModifyInviteePactLogic(Looper looper,
				OnMatterModifyInviteePactListener l) {
			super(looper, l);
		}

		public MatterModifyInviteePactLogic(OnMatterModifyInviteePactListener l) {
			super(l);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success data travels in a Bundle rather than the int arg fields because the
				// matter id is a string.
				Bundle bundle = msg.getData();
				mListener.onModifyInviteeSuccess(bundle.getString("MATID"),
						bundle.getInt("STATUS"));
				break;
			case 1:				
				mListener.onModifyInviteeFailure(msg.arg1);
				break;

			}
			return false;
		}

		/**
		 * 修改信事邀请人或关注人
		 * 
		 */
		public void modifyInvitee(final String SESSIONID, final String MATID,
				final String UID, final List<PersonInfo> invitees) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			params.put("MINVIT", PersonInfo.getPersonJsonArrays4Edit(invitees));
			params.put("UID", UID);
			String url = WeiMiApplication.getBossWebURL() + URL;
			postData(url, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					// A null response or missing STATUS leaves status at 2, which is treated as
					// failure.
					int status = 2;
					if (json != null) {
						if (json.has("STATUS") && !json.isNull("STATUS"))
							status = json.getInt("STATUS");
					}
					if (status == 1) {
						if (mHandler == null) {
							mListener.onModifyInviteeSuccess(MATID, status);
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
						// A status other than 1 is routed through this listener's own onFailure,
						// so server rejections and transport failures both reach
						// onModifyInviteeFailure with the status as the code, for example 2 when
						// STATUS is absent.
						onFailure(status, json != null ? json.toString() : "");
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
						mHandler.sendMessage(msg);
					}
				}
			});
		}

	}
}
