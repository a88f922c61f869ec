/*
 * Fetches the detail of one matter from GetPubMatterView and delivers the matter id, a NUMS count,
 * the INVITEXTEND object and the ACTS and INVIT arrays to an OnMatterDetailPactListener.
 * requestDetail chooses which user id to send and posts the form. Its callback reads every field
 * defensively before calling onSuccessMessage or onFailureMessage. Those call the listener
 * directly when mHandler is null, or else send a Message with GM in arg1 and either NUMS or the
 * error code in arg2, which mHandleMessage converts back. Unlike the list requests beside it, a
 * STATUS other than 1 is passed on as the error code itself.
 */
package com.drarazo.weimi.matter.open;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.matter.listener.OnMatterDetailPactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;
import org.json.JSONObject;

public interface GetPubMatterViewPactMaster  extends WeiMiPactMaster{
	
	public  static class GetPubMatterViewPactLogic  extends  WeiMiPactLogic<OnMatterDetailPactListener>{

		public GetPubMatterViewPactLogic(Looper looper,OnMatterDetailPactListener listener) {
			super(looper, listener);
		}
		
		public GetPubMatterViewPactLogic(OnMatterDetailPactListener listener) {
			super(listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			Object[] obj ;
			switch (msg.what) {
			case 0:
				// obj is MATID, INVITEXTEND, ACTS and INVIT in the order onSuccessMessage builds
				// it; arg2 means NUMS here but an error code for what 1.
				obj = (Object[]) msg.obj;
				mListener.onSuccess(msg.arg1, msg.arg2,obj[0].toString(),(JSONObject)obj[1],(JSONArray)obj[2], (JSONArray)obj[3]);
				break;
			case 1:
				mListener.onError(msg.arg1, msg.arg2);
				break;
			}
			return false;
		}
		
		static final String URL = "/wxlh/pubmatterManage/GetPubMatterView";
		
		static final String VERSION_ID = "";
		
		
		final void onSuccessMessage(int GM,final int NUMS,final String MATID,final JSONObject INVITEXTEND,JSONArray ACTS,final JSONArray INVIT) {
            if (mHandler == null) {
            	mListener.onSuccess(GM,NUMS,MATID,INVITEXTEND,ACTS,INVIT);
            } else {
            	Object[] obj = new Object[]{MATID,INVITEXTEND,ACTS,INVIT};
                Message msg = new Message();
                msg.arg1 = GM;
                msg.arg2 = NUMS;
                msg.what = 0;
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        }
		
		public void onFailureMessage(int GM,final int errorCode) {
            if (mHandler == null) {
            	mListener.onError(GM,errorCode);
            } else {
                Message msg = new Message();
        		msg.arg1 = GM;
                msg.arg2 = errorCode;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
		
		
		/**
		 * ACTS and ACTTM are strings sent as request fields; the ACTS seen inside the callback
		 * below is a different, local JSONArray.
		 */
		public void  requestDetail(String SESSIONID, final String MATID, String UID,String ACTS, String ACTTM,final int GM,final int SIZE){
			
			boolean isHelpMatter = MatterInfoMaster.MatterHelpLogic.isHelpMatter(MATID);
			
			
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", MATID);
			// When MatterHelpLogic.isHelpMatter accepts the matter id, the UID argument is ignored
			// and the id from FriendsInfo.creator4WeiMi() is sent instead.
			if(isHelpMatter)
			params.put("UID", FriendsInfo.creator4WeiMi().getUserId());
			else
				params.put("UID", UID);
			params.put("ITM", "");
			params.put("ACTS", ACTS);
			params.put("ACTTM", ACTTM);
			params.put("GM", GM);
			params.put("SIZE", SIZE);
			String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url, params, new WeiMiPactMaster.WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON responseBody) {					
					// Every value starts at a default, so a null body or a missing or null field
					// still yields a result. With no STATUS the default 2 stays and the call fails
					// with error 2. STATUS 1 with no MAT succeeds with NUMS (or 0) and an empty
					// object and empty arrays.
					int status = 2;
					int NUMS = 0 ;		
					JSONObject INVITEXTEND = new JSONObject();	
					JSONArray ACTS = new JSONArray();
					JSONArray INVIT = new JSONArray();
					if(responseBody!=null){
						if(responseBody.has("STATUS") && !responseBody.isNull("STATUS"))status = responseBody.getInt("STATUS");
						if(responseBody.has("NUMS") && !responseBody.isNull("NUMS")) NUMS = responseBody.getInt("NUMS");
						// The three payload fields are read from the nested MAT object, not from
						// the top level of the response.
						if(responseBody.has("MAT") && !responseBody.isNull("MAT"))	{
							WeiMiJSON mat = new WeiMiJSON(responseBody.getJSONObject("MAT"));
							if(mat.has("INVITEXTEND") && !mat.isNull("INVITEXTEND")) INVITEXTEND = mat.getJSONObject("INVITEXTEND");
							if(mat.has("ACTS") && !mat.isNull("ACTS")) ACTS = mat.getJSONArray("ACTS");
							if(mat.has("INVIT") && !mat.isNull("INVIT")) INVIT = mat.getJSONArray("INVIT");
						}
					}
					// Example: STATUS 0 reaches onError(GM, 0), while STATUS 1 with NUMS 3 reaches
					// onSuccess(GM, 3, MATID, ...), with MATID echoed from the request.
					if(status == 1){
						onSuccessMessage(GM,NUMS,MATID,INVITEXTEND,ACTS, INVIT);
					}else 
						onFailureMessage(GM,status);
				}
				
				// Transport failures report their own code with the requested GM.
				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(GM,errorCode);
				}
			});
			
		}
		
		
	}
	
	

}
