/*
 * Fetches a simple view of one matter by posting the session id, matter id and user id to a fixed
 * path on the boss web address. The reply's STATUS decides the outcome: 1 parses MATS through
 * MatterInfo.paser4Synchronous and reports onSuccess, and any other value reports onError with
 * that status. Results reach the listener directly when there is no handler, otherwise through a
 * Message handled in mHandleMessage.
 */
package com.drarazo.weimi.matter;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONObject;

public interface MatterSimplePactMaster extends WeiMiPactMaster {

    interface MatterSimpleProtocolListener{
		 
    	void onSuccess(MatterInfo matterInfo);
    	void onError(int errorCode);
    }
    
    class MatterSimpleProtocolLogic extends WeiMiPactLogic<MatterSimpleProtocolListener>{
    	
    	static final String URL = "/wxlh/matterManage/GetSimpMatterView";
    	
    	public MatterSimpleProtocolLogic(Looper looper,MatterSimpleProtocolListener l){
    		super(looper,l);
    	}
    	
    	public MatterSimpleProtocolLogic(MatterSimpleProtocolListener l){
    		super(l);
    	} 
    	
        @Override
        protected boolean mHandleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                	// Here the matter travels in obj rather than in a Bundle, so nothing needs
                	// serializing.
                	mListener.onSuccess((MatterInfo) msg.obj);
                    break;
                case 1:
                    mListener.onError(msg.arg1);
                    break;
                default:
                    break;
            } 
            return false;
        }
    	
        final void onSuccessMessage( MatterInfo matterInfo ) { 
    		if (mHandler == null) {
    			mListener.onSuccess(matterInfo);
    		} else { 
    			Message msg = new Message();
    			msg.what = 0;
    			msg.obj =matterInfo;
    			
    			mHandler.sendMessage(msg);
    		} 
    	}
    	
        public void onFailureMessage(int errorCode) {
    		if (mHandler == null) {
    			mListener.onError(errorCode);
    		} else {
    			Message msg = new Message();
    			msg.arg1 = errorCode;
    			msg.what = 1;
    			
    			mHandler.sendMessage(msg);
    		} 
    	}
        
        public void requestMatterList(String SESSIONID,String MATID, String UID) {  
            RequestParams params = new RequestParams();
            params.put("SESSIONID", SESSIONID);
            params.put("MATID", MATID);
            params.put("UID", UID);
             
            postData(WeiMiApplication.getBossWebURL() +URL, params, new WeiMiPactListener() {
                @Override
                public void onSuccess(WeiMiJSON json) {  
                	 // Defaults to 2, so a null reply or a missing or null STATUS ends as
                	 // onError(2).
                	 int status = 2;
                	 // Starts as an empty object, so a reply with status 1 but no MATS still
                	 // parses, from an empty object.
                	 JSONObject MATS = new JSONObject();  
                	 if(json != null){
                		 if(json.has("STATUS")&&!json.isNull("STATUS")){  
             				status = json.getInt("STATUS");   
             			 }
                		 if(json.has("MATS") && !json.isNull("MATS")){
                			 MATS = json.getJSONObject("MATS");
                		 } 
                	 } 
          
                	if(status == 1){
                	   	 if(MATS!=null){ 
                	    		 onSuccessMessage(MatterInfo.paser4Synchronous(MATS));
                	    	 }else{ 
                	    		 onSuccessMessage(MatterInfo.paser4Synchronous(null)); 
                	    	 } 
                	}else{ 
                		// Any status other than 1, such as 0 or the default 2, is passed on as the
                		// error code.
                		onFailureMessage(status);
                	}
                	 
                }

                @Override
                public void onFailure(int errorCode,String message) {  
                	// Transport failures pass their own code through unchanged, sharing onError
                	// with server status values.
                	onFailureMessage(errorCode);
                }
            });
        } 
    }  
    
    
    
    
}
