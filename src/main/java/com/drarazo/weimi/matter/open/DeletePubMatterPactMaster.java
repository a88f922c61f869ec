/*
 * Asks the server to delete a matter (MATID) for a user (UID) and reports to an
 * OnMatterDeletePactListener. Unlike the action and comment deletes, it builds its own handler
 * messages. A what-0 message carries STATUS, MATID and UID in a Bundle, and a what-1 message
 * carries the error code in arg1. mHandleMessage unpacks those two kinds, and onRstFailure is the
 * one failure route shared by rejected statuses and transport errors.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnMatterDeletePactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface DeletePubMatterPactMaster extends WeiMiPactMaster
{
	public class DeletePubMatterPactLogic extends WeiMiPactLogic<OnMatterDeletePactListener>
	{
		static final String URL = "/wxlh/pubmatterManage/DeletePubMatter";
		
		public DeletePubMatterPactLogic(Looper looper, OnMatterDeletePactListener l) {
			super(looper, l);
		}

		public DeletePubMatterPactLogic(OnMatterDeletePactListener l) {
			super(l);
		}
		
		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what)
			{
			// Case 0 reads the status from the bundle rather than from arg1, matching how
			// deleteMatter builds the success message.
			case 0 :
				final Bundle bundle = msg.getData();
				mListener.onMatterPostSuccess(bundle.getInt("STATUS"), bundle.getString("MATID"), bundle.getString("UID"));
				break;
			case 1 :
				mListener.onMatterPostFailure(msg.arg1);
				break;
			}
			return false;
		}
		
		/**
		 * Calls the listener directly when there is no handler; otherwise it queues a what-1
		 * message. Either way, a STATUS that isDelete rejects arrives unchanged as the code of
		 * onMatterPostFailure.
		 */
		final void onRstFailure(int errorCode)
		{
			if(null == mHandler)
				mListener.onMatterPostFailure(errorCode);
			else
			{
				final Message msg = new Message();
				msg.what = 1;
				msg.arg1 = errorCode;
				mHandler.sendMessage(msg);
			}
		}
		
		public void deleteMatter(String SESSIONID,final String MATID,final String UID) 
		{
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			params.put("UID", UID);
			
			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {
				
				@Override
				public void onSuccess(final WeiMiJSON responseJSON) {
					// The default of 2 covers a response without a usable STATUS, and success then
					// depends on isDelete(2).
					int STATUS = 2;
					if(null != responseJSON && responseJSON.has("STATUS") && !responseJSON.isNull("STATUS")) 
						STATUS = responseJSON.getInt("STATUS");
					
					if(STATUS == 1 || ResponseCode.DefaultValue.isDelete(STATUS))
					{
						if(null == mHandler)
							mListener.onMatterPostSuccess(STATUS, MATID,UID);
						else
						{					
							final Bundle bundle = new Bundle();
							bundle.putString("MATID", MATID);
							bundle.putString("UID", UID);
							bundle.putInt("STATUS", STATUS);
							
							// The what value 0 and the bundle keys here must stay in step with
							// case 0 of mHandleMessage.
							Message msg = new Message();
							msg.what = 0;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}						
					else
					{
						onRstFailure(STATUS);
					}
				}
				
				@Override
				public void onFailure(int statusCode, String errorResponse) {
					onRstFailure(statusCode);
				}
			});
		}

	}
}
