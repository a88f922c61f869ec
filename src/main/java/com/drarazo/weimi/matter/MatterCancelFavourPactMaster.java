/*
 * Sends a cancel-favourite request for one matter and reports the result to a
 * MatterCancelFavourPactListener. cancelFavourMatter posts SESSIONID, MATID and UID to the web
 * base URL plus this path. Its callback treats only a reply STATUS of 1 as success. Each outcome
 * goes straight to the listener when mHandler is null. Otherwise it becomes a Message that
 * mHandleMessage later unpacks, so the what codes 0 and 1 and the bundle keys MATID and STATUS
 * must match on both sides.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface MatterCancelFavourPactMaster extends WeiMiPactMaster {
	
	public interface MatterCancelFavourPactListener {
		public void onMatterPostSuccess(final String MATID, final int STATUS);
		public void onMatterPostFailure(final int STATUS);
	}
	
	public static class MatterCancelFavourPactLogic 
		extends WeiMiPactLogic<MatterCancelFavourPactListener> {
		
		static final String URL = "/wxlh/matterManage/CancelFavourMatter";
		
		public MatterCancelFavourPactLogic(Looper looper,
				MatterCancelFavourPactListener mListener) {
			super(looper, mListener); 
		}
		public MatterCancelFavourPactLogic(MatterCancelFavourPactListener mListener) {
			super(mListener); 
		}
		
		/**
		 * Counterpart of the callbacks below: what 0 reads MATID and STATUS from the bundle, what
		 * 1 takes the status from arg1, and any other code is ignored; false is returned in every
		 * case.
		 */
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			{
				Bundle bundle = msg.getData();
				mListener.onMatterPostSuccess(bundle.getString("MATID"),bundle.getInt("STATUS"));
			}
				break;
			case 1:
				mListener.onMatterPostFailure(msg.arg1);
				break;
			}
			return false;
		}
		
		public void cancelFavourMatter(final String SESSIONID , final String MATID , final String UID ){
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			params.put("UID", UID);
			postData(WeiMiApplication.getBossWebURL() + URL, params,
					new WeiMiPactListener() {

						@Override
						public void onSuccess(WeiMiJSON content) {
							// Starts at 2, so a null reply, or one whose STATUS is missing or
							// null, goes to the failure path with status 2.
							int STATUS = 2;
							if (content != null && content.has("STATUS") && !content.isNull("STATUS")) {
								STATUS = content.getInt("STATUS");
							}
							if(STATUS == 1){
								
								if (mHandler == null) {
									mListener.onMatterPostSuccess(MATID,STATUS);
								} else {
									Bundle data = new Bundle();
									data.putString("MATID", MATID);
									data.putInt("STATUS" , STATUS);
									Message msg = new Message();
									msg.what = 0;
									msg.setData(data);
									mHandler.sendMessage(msg);
								}
								
							} else {
								// Non-1 statuses reuse onFailure, so the listener sees them the
								// same way as transport failures; for example a reply with STATUS
								// 0 ends in onMatterPostFailure(0).
								onFailure(STATUS, String.valueOf(content));
							}
							

						}

						@Override
						public void onFailure(int STATUS, String content) {
							if (mHandler == null) {
								mListener.onMatterPostFailure(STATUS);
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
