/*
 * Requests a share link for a matter over HTTP and reports the outcome to a
 * MatterShareUrlPactListener. requestUrl builds the address, posts it, and sorts the JSON reply
 * into onSuccessMessage or onFailureMessage. Each of these calls the listener at once when no
 * handler exists; otherwise it packs the result into a Message that mHandleMessage unpacks. The
 * Bundle keys and what codes written by the two senders must match those read in mHandleMessage.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.tcp.ErrorCode;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface MatterShareUrlPactMaster extends WeiMiPactMaster {

    interface MatterShareUrlPactListener{
    	
    	void onPostSuccess(int rst,String url,MatterInfo matterInfo);
    	void onPostFailure(int error,MatterInfo matterInfo);
    }
    
    class MatterShareUrlPactLogic extends WeiMiPactLogic<MatterShareUrlPactListener>{
    	
        private static final String VERSION = "V1.1";
    	/**
    	 * Four placeholders are filled by requestUrl: the base address, the matter id, the
    	 * template id and the base address again. Base B, id 7 and template 3 give
    	 * B/urlV1.1/7/3/?json_url=B.
    	 */
    	private static final String URL = "%s/url"+VERSION+"/%s/%s/?json_url=%s";
    	
    	public MatterShareUrlPactLogic(Looper looper,MatterShareUrlPactListener lser){
    		super(looper,lser);
    	}
    	
    	public MatterShareUrlPactLogic(MatterShareUrlPactListener lser){
    		super(lser);
    	} 
    	
        @Override
        protected boolean mHandleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 0:
                	// what 0 carries the result code, link and matter in the Bundle; the matter
                	// crosses the Bundle because it is stored as Serializable.
                	mListener.onPostSuccess( bundle.getInt("rst"),bundle.getString("url"),(MatterInfo)bundle.getSerializable("MAT"));
                    break;
                case 1:
                	mListener.onPostFailure(msg.arg1,(MatterInfo)bundle.getSerializable("MAT"));
                    break;
                default:
                    break;
            } 
            return false;
        }
    	
        final void onSuccessMessage( int rst,String url,MatterInfo matterInfo ) { 
    		if (mHandler == null) {
    			mListener.onPostSuccess(rst, url,matterInfo);
    		} else { 
    			Bundle data = new Bundle();
    			data.putSerializable("MAT", matterInfo);
    			data.putInt("rst", rst);
    			data.putString("url", url);
    			Message msg = new Message();
    			msg.what = 0; 
    			msg.setData(data);
    			mHandler.sendMessage(msg);
    		} 
    	}
    	
        final void onFailureMessage(int error,String message,MatterInfo matterInfo ){
    		if (mHandler == null) {
    			mListener.onPostFailure(error,matterInfo);
    		} else {
    			Bundle data = new Bundle();
    			data.putSerializable("MAT", matterInfo);
    			
    			Message msg = new Message();
    			msg.what = 1;
    			msg.arg1 = error;
    			// The server's message text travels in obj, but mHandleMessage does not pass it on
    			// to the listener.
    			msg.obj =message;
    			msg.setData(data);
    			
    			mHandler.sendMessage(msg);
    		} 
    	}

        public void requestUrl(final MatterInfo matterInfo) {
            String url = String.format(URL,WeiMiApplication.getMatterTemplateBoss(),matterInfo.getId(),matterInfo.getTmplId(),WeiMiApplication.getMatterTemplateBoss());
            RequestParams params = new RequestParams();
            postData(url, params, new WeiMiPactListener() {
                @Override
                public void onSuccess(WeiMiJSON json) {
                    // A reply without rst produces no callback at all; any rst other than SUCCESS
                    // is passed to the listener as the error code.
                    if (json.has("rst")) { 
                        int rst = json.getInt("rst");
                        if(rst == ErrorCode.SUCCESS.index){ 
                        	onSuccessMessage(rst,json.getString("url"), matterInfo); 
                        }else{
                        	onFailureMessage(rst,json.getString("message"),matterInfo);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode,String message) {
                	// Every transport failure is reported as IO_EXCEPTION, whatever errorCode the
                	// post gave.
                	onFailureMessage(ErrorCode.IO_EXCEPTION.index,ErrorCode.IO_EXCEPTION.desc,matterInfo);
                }
            });
        } 
    }  
    
    
    
    
}
