/*
 * Sends a "favour" request for one matter and reports the result through a
 * FavourMatterPactListener. favourMatter posts the session id, matter id and user id with the
 * inherited postData, then decides success from the response's STATUS field. WeiMiPactLogic
 * supplies mListener and mHandler. When mHandler is set, results are sent as messages with what 0
 * or 1 and handled by mHandleMessage; otherwise the listener is called directly in the response
 * callback.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface MatterFavourPactMaster extends WeiMiPactMaster {

	public interface FavourMatterPactListener {

		public void onMatterPostSuccess(String MATID,int status);
		public void onMatterPostFailure(int status);

	}

	public class FavourMatterPactLogic extends WeiMiPactLogic<FavourMatterPactListener> {

		static final String URL = "/wxlh/matterManage/FavourMatter";

		public FavourMatterPactLogic(FavourMatterPactListener l) {
			super(l);
		}

		public FavourMatterPactLogic(Looper handlerLooper, FavourMatterPactListener l) {
			super(handlerLooper, l);
		}

		/**
		 * Case 0 reads the Bundle keys "MATID" and "STATUS", and case 1 reads arg1, matching what
		 * favourMatter sends.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
		
			case 0:
				Bundle bundle = msg.getData();
				mListener.onMatterPostSuccess(bundle.getString("MATID"),bundle.getInt("STATUS"));	
				break;
			case 1:
				mListener.onMatterPostFailure(msg.arg1);
				break;
			}
			return false;
		}
		
		
		
		public void favourMatter(String SESSIONID, final String MATID,final String UID) {

			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			params.put("UID", UID);
			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					// STATUS 1 means success
					int status = 2;
					// A null response or a missing STATUS keeps the default 2, which is treated as
					// failure.
					if (json != null) {
						if (json.has("STATUS") && !json.isNull("STATUS")) {
							status = json.getInt("STATUS");
						}
				
					}
					if (status == 1) {
						if (mHandler == null) {
							// The MATID passed to the listener is the method argument, not a value
							// from the response, and status is always 1 on this path.
							mListener.onMatterPostSuccess(MATID, status);
						} else {
							Bundle data = new Bundle();
							data.putString("MATID", MATID);
							data.putInt("STATUS", status);
							Message msg = new Message();
							msg.what = 0;
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
					}else{
						// A status other than 1 becomes the failure code; for example, STATUS 0
						// leads to onMatterPostFailure(0).
						onFailure(status, json.toString());
					}
				}

				@Override
				public void onFailure(int statusCode, String message) {
					if (mHandler == null) {
						mListener.onMatterPostFailure(statusCode);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 =   statusCode;
						mHandler.sendMessage(msg);
					}
				}

			});
		}

		
	}

}
