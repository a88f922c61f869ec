/*
 * Posts a delete request for an action, identified by MATID and ACTID, and reports the outcome to
 * an OnHuaXuDeletePactlListener. delete builds the form parameters and passes an anonymous
 * WeiMiPactListener to postData. That listener's onSuccess turns the response STATUS into success
 * or failure, and a rejected status falls into its own onFailure. Each outcome reaches the
 * listener directly when mHandler is null; otherwise it goes through mHandlerSuccess or
 * mHandlerFailure, whose message mHandleMessage unpacks.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnHuaXuDeletePactlListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface DeletePubActionPactMaster  extends WeiMiPactMaster
{
	public class DeletePubActionPactLogic extends WeiMiPactMaster.WeiMiPactLogic<OnHuaXuDeletePactlListener>
	{
		static final String URL = "/wxlh/pubmatterManage/DeletePubAction";
		
		public DeletePubActionPactLogic(Looper looper,
				OnHuaXuDeletePactlListener lser) {			
			super(looper, lser);			
		}

		public DeletePubActionPactLogic(
				OnHuaXuDeletePactlListener lser) {			
			super(lser);			
		}
		
		@Override
		protected boolean mHandleMessage(Message msg) {
			// The bundle keys read here must match the ones delete writes before calling
			// mHandlerSuccess or mHandlerFailure, and msg.arg1 carries the status or error code.
			final Bundle bundle = msg.getData();
			switch (msg.what)
			{
			case SUCCESS :
				mListener.onPostSuccess(msg.arg1, bundle.getString("MATID"), bundle.getString("ACTID"));
				break;
			case FAILED :
				mListener.onPostFailure(msg.arg1, bundle.getString("MATID"), bundle.getString("ACTID"));
				break;
			}
			return false;
		}
		
		/**
		 * MATID and ACTID are final because the anonymous callback captures them to echo back to
		 * the listener; SESSIONID and UID are only sent.
		 */
		public void delete(String SESSIONID,final String MATID,final String ACTID,String UID)
		{
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);			
			params.put("UID", UID);
			params.put("MATID", MATID);
			params.put("ACTID", ACTID);
			
			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {
				
				@Override
				public void onSuccess(final WeiMiJSON responseJSON) {
					// STATUS starts at 2, so a response with a missing or null STATUS field is
					// judged as status 2 and succeeds only if isDelete accepts 2.
					int STATUS = 2;
					if(null != responseJSON && responseJSON.has("STATUS") && !responseJSON.isNull("STATUS")) 
						STATUS = responseJSON.getInt("STATUS");
					
					if(STATUS == 1 || ResponseCode.DefaultValue.isDelete(STATUS))
					{
						if(null == mHandler)
							mListener.onPostSuccess(STATUS, MATID, ACTID);
						else
						{					
							final Bundle bundle = new Bundle();
							bundle.putString("MATID", MATID);
							bundle.putString("ACTID", ACTID);
							mHandlerSuccess(STATUS, bundle);
						}
					}						
					else
					{
						// A rejected status reuses the failure path, so the listener receives the
						// server's STATUS as the error code.
						onFailure(STATUS, responseJSON.toString());
					}
				}
				
				@Override
				public void onFailure(int statusCode, String responseString) {
					if(null == mHandler)
						mListener.onPostFailure(statusCode, MATID, ACTID);
					else
					{
						final Bundle bundle = new Bundle();
						bundle.putString("MATID", MATID);
						bundle.putString("ACTID", ACTID);
						mHandlerFailure(statusCode, bundle);
					}
				}
			});
		}
	}
}
