/*
 * Tells the server not to record a matter and reports the outcome to an OnMatterQuitPactListener.
 * dontRecordMatter posts the form parameters and reads STATUS from the reply. It then either calls
 * the listener directly or, when a handler exists, posts message 0 (STATUS and MATID in a Bundle)
 * or message 1 (code in arg1). mHandleMessage turns those messages back into listener calls.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnMatterQuitPactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

/**
 * 微密-不记录操作
 */
public interface MatterQuitPactMaster extends WeiMiPactMaster {

    /**
     * 不记录操作
     */
    static class MatterQuitPactLogic extends
            WeiMiPactMaster.WeiMiPactLogic<OnMatterQuitPactListener> {

        /**
         * A relative path, appended to WeiMiApplication.getBossWebURL() each time a request is
         * sent.
         */
        static final String URL = "/wxlh/matterManage/DontRecordMatter";

        public MatterQuitPactLogic(Looper looper, OnMatterQuitPactListener listener) {
            super(looper, listener);
        }

        public MatterQuitPactLogic(OnMatterQuitPactListener listener) {
            super(listener);
        }

        /**
         * Handles the messages posted by dontRecordMatter's callbacks. Message 0 reads STATUS and
         * MATID from the data Bundle, message 1 passes arg1 as the failure code, and any other
         * value is ignored.
         */
        @Override
        protected boolean mHandleMessage(Message msg) {
            switch (msg.what) {
          
            case 0: {
                Bundle bundle = msg.getData();
                mListener.onQuitSuccess(bundle.getInt(MatterPactCode.MatterResponse.Key.STATUS), bundle
                        .getString(MatterPactCode.MatterResponse.Key.MATID));
            }
                break;
          
            case 1: {
                mListener.onQuitFailure(msg.arg1);
            }
                break;
          
            }
            return false;
        }

        /**
         * MATID is final because the anonymous callback reads it later to report which matter
         * succeeded.
         */
        public void dontRecordMatter(String SESSIONID, final String MATID,
        		int EXTMDL,String UID) {

            RequestParams params = new RequestParams();
            //微密用户端的SESSION_ID
            params.put("SESSIONID", SESSIONID);
            //矩阵ID
            params.put("MATID", MATID);
            //用户角色-1表示投粉,2表示投活
            params.put("EXTMDL", EXTMDL);
            //微密用户ID
            params.put("UID", UID);
            
            
            postData(WeiMiApplication.getBossWebURL()+URL, params, new WeiMiPactMaster.WeiMiPactListener() {

                @Override
                public void onSuccess(WeiMiJSON json) {
                	// Starting at STATUS_FAIL means a null reply, a reply without STATUS, or a
                	// JSON-null STATUS all take the failure branch.
                	int status = MatterPactCode.MatterResponse.Value.STATUS_FAIL;
                	if (json == null || !json.has(MatterPactCode.MatterResponse.Key.STATUS) || json.isNull(MatterPactCode.MatterResponse.Key.STATUS)){
                		
                	}else {
               		 status = json.getInt(MatterPactCode.MatterResponse.Key.STATUS);
               	 	}
					if(status==MatterPactCode.MatterResponse.Value.STATUS_SUCCESS){
						   if (mHandler == null) {
								mListener.onQuitSuccess(status,MATID);
		                    } else {
		                        Bundle data = new Bundle();


		                        data.putString(MatterPactCode.MatterResponse.Key.MATID, MATID);
		                        
		                        data.putInt(MatterPactCode.MatterResponse.Key.STATUS, status);

		                        Message msg = new Message();
		                        msg.what = 0;
		                        msg.setData(data);
		                        mHandler.sendMessage(msg);
		                    }
					}else{
						// Any non-success STATUS goes through this callback's own onFailure. The
						// listener's onQuitFailure then receives the server status, for example 4,
						// where an HTTP failure would supply its own code.
						onFailure(status, String.valueOf(json));
					}
                    
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    // Without a handler, the listener is called straight from the network
                    // callback. With one, the code travels in arg1 to mHandleMessage.
                    if (mHandler == null) {
                    	mListener.onQuitFailure(statusCode);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = statusCode;
                        mHandler.sendMessage(msg);
                    }
                }

            });
        };

    }
}
