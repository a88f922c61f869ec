/*
 * Posts MATID and UID to the DontWatchPubMatter endpoint and reports the result to the
 * DontWatchPubMatterPactListener declared here. dontWatch sends the parameters through postData.
 * The anonymous callback accepts a STATUS only when ResponseCode.DefaultValue.isDeleteAll allows
 * it and routes everything else into its onFailure. With a handler, success goes out as a what-0
 * message holding STATUS, MATID and UID in a Bundle, and failure as what 1 with the code in arg1;
 * mHandleMessage turns both back into listener calls.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface DontWatchPubMatterPactMaster extends WeiMiPactMaster
{
	/**
	 * onMatterPostSuccess receives the server status along with the MATID and UID that were sent,
	 * and onMatterPostFailure receives either a rejected status or a transport error code.
	 */
	public interface DontWatchPubMatterPactListener 
	{
		void onMatterPostSuccess(int state, String mATID, String uID);

		void onMatterPostFailure(int errorCode);
	}
	
	public class DontWatchPubMatterPactLogic extends WeiMiPactLogic<DontWatchPubMatterPactListener>
	{
		static final String URL = "/wxlh/pubmatterManage/DontWatchPubMatter";
		
		public DontWatchPubMatterPactLogic(Looper looper,
				DontWatchPubMatterPactListener l) {
			super(looper, l);
		}

		public DontWatchPubMatterPactLogic(
				DontWatchPubMatterPactListener l) {
			super(l);
		}
		
		@Override
		protected boolean mHandleMessage(Message msg) {
			// Message kinds 0 and 1 must match the what values set in dontWatch's callback; any
			// other value is ignored.
			switch (msg.what)
			{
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
		
		public void dontWatch(String SESSIONID, final String MATID,final String UID)
		{
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			params.put("UID", UID);

			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(final WeiMiJSON responseJSON) {
					int STATUS = 2;
					if(null != responseJSON && responseJSON.has("STATUS") && !responseJSON.isNull("STATUS")) 
						STATUS = responseJSON.getInt("STATUS");

					// Unlike the delete requests, a STATUS of 1 is not accepted on its own;
					// success depends entirely on isDeleteAll, including for the default 2.
					if(ResponseCode.DefaultValue.isDeleteAll(STATUS))
					{
						if(null == mHandler)
							mListener.onMatterPostSuccess(STATUS, MATID, UID);
						else
						{
							final Bundle bundle = new Bundle();
							bundle.putString("MATID", MATID);
							bundle.putString("UID", UID);
							bundle.putInt("STATUS", STATUS);
							
							Message msg = new Message();
							msg.what = 0;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}						
					else
					{
						// A rejected status reuses onFailure, so the listener sees that STATUS as
						// its error code.
						onFailure(STATUS, responseJSON.toString());
					}
				}

				@Override
				public void onFailure(int errorCode, String message) {
					if(null == mHandler)
						mListener.onMatterPostFailure(errorCode);
					else
					{
						final Message msg = new Message();
						msg.what = 1;
						msg.arg1 = errorCode;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}	
				}
			});
		}
	}
}
