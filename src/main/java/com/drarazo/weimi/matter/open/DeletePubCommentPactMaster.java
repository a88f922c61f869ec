/*
 * Sends a request to delete a comment (CMTID) under a given MATID and ACTID, and reports the
 * result to an OnHuaXuCmtsDeletePactListener. deleteHuaXuCmts posts the form parameters through
 * postData with an anonymous WeiMiPactListener. Its onSuccess turns the response STATUS into
 * success or failure, and both server rejections and transport failures meet in onFailure. When
 * mHandler exists, the three ids travel in a Bundle and mHandleMessage passes them on with the
 * code from msg.arg1; otherwise the listener is called directly.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnHuaXuCmtsDeletePactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface DeletePubCommentPactMaster extends WeiMiPactMaster
{
	public class DeletePubCommentPactLogic extends WeiMiPactMaster.WeiMiPactLogic<OnHuaXuCmtsDeletePactListener>
	{
		private static final String URL = "/wxlh/pubmatterManage/DeletePubComment";
		
		public DeletePubCommentPactLogic(Looper looper,
				OnHuaXuCmtsDeletePactListener lser) {
			super(looper, lser);
		}

		public DeletePubCommentPactLogic(
				OnHuaXuCmtsDeletePactListener listener) {
			super(listener);
		}
		
		@Override
		protected boolean mHandleMessage(Message msg) {
			// The keys MATID, ACTID and CMTID must match those put into the bundle in
			// deleteHuaXuCmts; Bundle.getString yields null for a key that was never written.
			final Bundle bundle = msg.getData();
			switch (msg.what)
			{
			case SUCCESS :
				mListener.onPostSuccess(msg.arg1,
						bundle.getString("MATID"),
						bundle.getString("ACTID"),
						bundle.getString("CMTID"));
				break;
			case FAILED :
				mListener.onPostFailure(msg.arg1, 
						bundle.getString("MATID"),
						bundle.getString("ACTID"),
						bundle.getString("CMTID"));
				break;
			}
			return false;
		}
		
		/**
		 * MATID, ACTID and CMTID are final because the anonymous callback captures them to echo
		 * back to the listener; SESSIONID and UID are only sent.
		 */
		public void deleteHuaXuCmts( String SESSIONID,final String MATID,final String ACTID, 
                final String CMTID,String UID) {
			
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);			
			params.put("UID", UID);
			params.put("MATID", MATID);
			params.put("ACTID", ACTID);
			params.put("CMTID", CMTID);
			
			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {
				
				@Override
				public void onSuccess(final WeiMiJSON responseJSON) {
					// For example, a response of {"STATUS":1} succeeds with status 1, while a
					// response with no STATUS keeps the default 2 and succeeds only if isDelete(2)
					// is true.
					int STATUS = 2;
					if(null != responseJSON && responseJSON.has("STATUS") && !responseJSON.isNull("STATUS")) 
						STATUS = responseJSON.getInt("STATUS");
					
					if(STATUS == 1 || ResponseCode.DefaultValue.isDelete(STATUS) )
					{
						if(null == mHandler)
							mListener.onPostSuccess(STATUS, MATID, ACTID, CMTID);
						else
						{					
							final Bundle bundle = new Bundle();
							bundle.putString("MATID", MATID);
							bundle.putString("ACTID", ACTID);
							bundle.putString("CMTID", CMTID);
							mHandlerSuccess(STATUS, bundle);
						}
					}						
					else
					{
						// The response text is passed along, but onFailure forwards only the
						// status code to the listener.
						onFailure(STATUS, responseJSON.toString());
					}
				}
				
				@Override
				public void onFailure(int errorCode, String message) {
					if(null == mHandler)
						mListener.onPostFailure(errorCode, MATID, ACTID, CMTID);
					else
					{
						final Bundle bundle = new Bundle();
						bundle.putString("MATID", MATID);
						bundle.putString("ACTID", ACTID);
						bundle.putString("CMTID", CMTID);
						mHandlerFailure(errorCode, bundle);
					}
				}
			});
		}
	}
}
