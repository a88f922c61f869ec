/*
 * Posts an invitee's extension JSON for a matter to the server and reports the outcome to a
 * MatterInvitExtPactListener, with the status, matter id and user id. invitExt builds the form,
 * and the response callback treats only STATUS 1 as success. onSuccessMessage or onFailureMessage
 * then deliver the result either directly or through mHandler; in the second case mHandleMessage
 * unpacks it from arg1 and the MATID and CUID bundle keys.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface MatterInvitExtPactMaster extends WeiMiPactMaster {

	interface MatterInvitExtPactListener {
		void onSuccess(int status,String MATID,String CUID);
		void onError(int status,String MATID,String CUID);
	}
	
	static class MatterInvitExtPactLogic extends WeiMiPactLogic<MatterInvitExtPactListener> {

		static final String URL = "/wxlh/matterManage/ExtendInviteePersonalInfo";

		public MatterInvitExtPactLogic(Looper looper,
				MatterInvitExtPactListener listener) {
			super(looper, listener);
		}

		public MatterInvitExtPactLogic(MatterInvitExtPactListener listener) {
			super(listener);
		}

		/**
		 * what 0 goes to onSuccess and what 1 to onError, each with the status or error code from
		 * arg1; other values are ignored.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:
				mListener.onSuccess(msg.arg1,bundle.getString("MATID"),bundle.getString("CUID"));
				break;

			case 1:
				mListener.onError(msg.arg1,bundle.getString("MATID"),bundle.getString("CUID"));
				break;

			default:
				break;
			}

			return false;
		}

		/**
		 * Without a handler the listener is called on the current thread; otherwise the ids go in
		 * the Bundle and the status goes in arg1, matching the reads in mHandleMessage.
		 */
		final void onSuccessMessage(int status,String MATID,String CUID) {
			if (mHandler == null) {
				mListener.onSuccess(status,MATID,CUID);
			} else {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("MATID", MATID);
				bundle.putString("CUID", CUID);
				msg.setData(bundle);
				
				msg.arg1 = status;
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int errorCode, String MATID,String CUID) {
			if (mHandler == null) {
				mListener.onError(errorCode,MATID,CUID);
			} else {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("MATID", MATID);
				bundle.putString("CUID", CUID);
				msg.setData(bundle);
				
				msg.arg1 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * UID is sent as the user, and it is also what the listener receives as CUID. A missing or
		 * null STATUS stays 2 and counts as failure, while a transport failure passes on its own
		 * error code.
		 */
		public void invitExt(String SESSIONID,String MATID ,String json ,String  UID) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID" , UID);
			params.put("MATID" , MATID);
			params.put("EXTCONT" , json);

			postData(WeiMiApplication.getBossWebURL() + URL, params,new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					// 1 为成功，默认按失败处理
					int status = 2;
					
					if (json != null) {
						if (json.has("STATUS")
								&& !json.isNull("STATUS")) {
							status = json.getInt("STATUS");
						}
					}
					
					if (status == 1) {
						onSuccessMessage(status,MATID,UID);
					} else {
						onFailureMessage(status, MATID,UID);
					}

				}

				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(errorCode, MATID,UID);
				}
			});
		}
		
		/**
		 * Sends the extension's JSON text, so an extension with no MATBG posts EXTCONT as {}.
		 */
		public void invitExt(String SESSIONID,MatterInvitExt ext){
			invitExt(SESSIONID, ext.getMATID(), ext.getJson().toString(), ext.getCUID());
		}

	}

}
