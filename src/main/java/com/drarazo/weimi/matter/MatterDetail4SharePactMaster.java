/*
 * Fetches a simplified, shareable view of one matter by MATID and returns it as a MatterInfo to a
 * MatterDetail4SharePactListener. requestMatterDetail posts only MATID and parses the reply's MATS
 * object with MatterInfo.paser4Invit. It routes the result through onSuccessMessage or
 * onFailureMessage. Those helpers call the listener directly when mHandler is null. Otherwise they
 * post a what 0 message (MatterInfo in obj) or a what 1 message (status in arg1) for
 * mHandleMessage.
 */
package com.drarazo.weimi.matter;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONObject;

public interface MatterDetail4SharePactMaster extends WeiMiPactMaster {

	public interface MatterDetail4SharePactListener {
		public void onSuccess(final MatterInfo matterInfo);
		public void onError(final int STATUS);
	}
	
	public static class MatterDetail4SharePactLogic 
		extends WeiMiPactLogic<MatterDetail4SharePactListener> {
		
		static final String URL = "/wxlh/matterManage/GetSimpMatterViewForShared";
		
		public MatterDetail4SharePactLogic(Looper looper,
				MatterDetail4SharePactListener mListener) {
			super(looper, mListener); 
		}
		public MatterDetail4SharePactLogic(MatterDetail4SharePactListener mListener) {
			super(mListener); 
		}
		
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListener.onSuccess((MatterInfo)msg.obj);
				break;
			case 1:
				mListener.onError(msg.arg1);
				break;
			}
			return false;
		}
		
		final void onSuccessMessage(MatterInfo matterInfo){
			if(mHandler == null){
				mListener.onSuccess(matterInfo);
			}else{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = matterInfo;
				mHandler.sendMessage(msg);
			}
		}
		
		public void onFailureMessage(final int STATUS){
			if(mHandler == null){
				mListener.onError(STATUS);
			}else{
				Message msg = new Message();
				msg.arg1 = STATUS;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
		
		/**
		 * 请求 事务 详细
		 * 
		 * @param MATID
		 */
		public void requestMatterDetail(final String MATID) {
			RequestParams params = new RequestParams();
			params.put("MATID", MATID);
			postData(WeiMiApplication.getBossWebURL() + URL, params,new WeiMiPactListener() {
						@Override
						public void onSuccess(WeiMiJSON content) {
							// STATUS keeps its default of 2 only for a null reply; when content
							// exists, STATUS is read without first checking that it is present.
							int STATUS = 2;
							JSONObject mat = null;
							// Starts as an empty MatterInfo, so a STATUS 1 reply without MATS
							// still hands the listener a non-null object.
							MatterInfo matterInfo = new MatterInfo();
							if (content != null) {
								STATUS = content.getInt("STATUS");
								if (content.has("MATS") && !content.isNull("MATS")) {
									mat = content.getJSONObject("MATS");
									matterInfo = MatterInfo.paser4Invit(mat);
								}
							}
							if (STATUS == 1) {
								onSuccessMessage(matterInfo);
							} else {
								onFailureMessage(STATUS);
							}
						}

						@Override
						public void onFailure(int STATUS, String content) {
							// Transport failures and non-1 statuses both end in onError with the
							// status.
							onFailureMessage(STATUS);
						}
					});

		}
	}

}
