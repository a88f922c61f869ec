/*
 * Posts MATID, EXTMDL and UID to the DontRecordPubMatter endpoint and reports to an
 * OnMatterQuitPactListener through onQuitSuccess or onQuitFailure. The anonymous callback in
 * dontRecordMatter checks STATUS and then either calls the listener directly or, when mHandler
 * exists, sends a message. Success goes out as what 0 with STATUS and MATID in a Bundle, and
 * failure as what 1 with the code in arg1. mHandleMessage unpacks exactly those two message kinds.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnMatterQuitPactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface DontRecordPubMatterPactMaster extends WeiMiPactMaster
{
    public class DontRecordPubMatterPactLogic extends WeiMiPactLogic<OnMatterQuitPactListener>
	{
    	static final String URL = "/wxlh/pubmatterManage/DontRecordPubMatter";
    	
		public DontRecordPubMatterPactLogic(Looper looper,
				OnMatterQuitPactListener l) {
			super(looper, l);
		}

		public DontRecordPubMatterPactLogic(
				OnMatterQuitPactListener l) {
			super(l);
		}
		
		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what)
			{
			case 0 :
				final Bundle bundle = msg.getData();
				mListener.onQuitSuccess(bundle.getInt("STATUS"), bundle.getString("MATID"));
				break;
			case 1 :
				mListener.onQuitFailure(msg.arg1);
				break;
			}
			return false;
		}
		
		/**
		 * UID and EXTMDL are only sent; of the inputs, only MATID is echoed back to onQuitSuccess.
		 */
		public void dontRecordMatter(String SESSIONID,final String MATID,final int EXTMDL, String UID)
		{
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);			
			params.put("MATID", MATID);
			params.put("EXTMDL", EXTMDL);
			params.put("UID", UID);
			
			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {
				
				@Override
				public void onSuccess(final WeiMiJSON responseJSON) {
					int STATUS = 2;
					if(null != responseJSON && responseJSON.has("STATUS") && !responseJSON.isNull("STATUS")) 
						STATUS = responseJSON.getInt("STATUS");
					
					// Only an exact STATUS of 1 counts as success here, with no ResponseCode
					// check, so a response lacking STATUS (default 2) fails with code 2.
					if(STATUS == 1)
					{
						if(null == mHandler)
							mListener.onQuitSuccess(STATUS, MATID);
						else
						{
							final Bundle bundle = new Bundle();
							bundle.putString("MATID", MATID);
							bundle.putInt("STATUS", STATUS);
							
							Message msg = new Message();
							msg.what = 0;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}						
					else
					{
						// Server rejections share the transport failure path, so onQuitFailure
						// receives the rejected STATUS as its code.
						onFailure(STATUS, responseJSON.toString());
					}
				}
				
				@Override
				public void onFailure(int statusCode, String errorResponse) {
					if(null == mHandler)
						mListener.onQuitFailure(statusCode);
					else
					{
						final Message msg = new Message();
						msg.what = 1;
						msg.arg1 = statusCode;
						mHandler.sendMessage(msg);
					}
				}
			});
		}

	}
}
