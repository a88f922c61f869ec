/*
 * Asks the server to record a matter again and reports the result to a
 * MatterRecordAgainPactListener. recordAgainMatter posts SESSIONID, MATID and UID, reads STATUS,
 * and treats only STATUS_SUCCESS as success. Results either reach the listener directly or go
 * through the handler as message 0 or 1, which mHandleMessage unpacks.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

/**
 * 微密-继续录音
 */
public interface MatterRecordAgainPactMaster extends WeiMiPactMaster {

    /**
     * 继续录音
     */
    public static interface MatterRecordAgainPactListener {

        /**
         * MATID comes first and status second, the reverse of the quit listener's onQuitSuccess
         * order.
         */
        void onMatterRecordAgainSuccess(String MATID,int status);

        void onMatterRecordAgainFailure(int statusCode);

    }

 

    static class MatterRecordAgainPactLogic extends
            WeiMiPactMaster.WeiMiPactLogic<MatterRecordAgainPactListener> {

        /**
         * Joined to WeiMiApplication.getBossWebURL() when the request is posted.
         */
        static final String URL = "/wxlh/matterManage/RecordAgainMatter";


        public MatterRecordAgainPactLogic(Looper looper, MatterRecordAgainPactListener listener) {
            super(looper, listener);
        }

        public MatterRecordAgainPactLogic(MatterRecordAgainPactListener listener) {
            super(listener);
        }



        /**
         * Message 0 rebuilds the success call from the Bundle's MATID and STATUS entries, and
         * message 1 passes arg1 as the failure code. Other values fall to the empty default.
         */
        @Override
        protected boolean mHandleMessage(Message msg) {
            switch (msg.what) {
            case 0: {
                Bundle bundle = msg.getData();
                mListener.onMatterRecordAgainSuccess(bundle.getString(MatterPactCode.MatterResponse.Key.MATID),bundle.getInt(MatterPactCode.MatterResponse.Key.STATUS));
            }
                break;
            case 1: {
                mListener.onMatterRecordAgainFailure(msg.arg1);
            }
                break;
             default:

            }
            return false;
        }

 
        /**
         * MATID is final so the success callback can echo it back to the listener.
         */
        public void recordAgainMatter(String SESSIONID, final String MATID, String UID) {

            RequestParams params = new RequestParams();
            //微密用户端的SESSION_ID
            params.put("SESSIONID", SESSIONID);
          //矩阵ID 
            params.put("MATID", MATID);
          //微密用户ID 
            params.put("UID", UID);
      
            
            
            postData(WeiMiApplication.getBossWebURL()+URL, params, new WeiMiPactMaster.WeiMiPactListener() {

                @Override
                public void onSuccess(WeiMiJSON json) {
                	// The STATUS_FAIL default covers a null reply and a missing or null STATUS
                	// field, sending all three to failure.
                	int status  = MatterPactCode.MatterResponse.Value.STATUS_FAIL;
                	 if (json == null || !json.has(MatterPactCode.MatterResponse.Key.STATUS) || json.isNull(MatterPactCode.MatterResponse.Key.STATUS)){
                		 
                	 }else{
                		 status =  json.getInt(MatterPactCode.MatterResponse.Key.STATUS);
                	 }
					if(status==MatterPactCode.MatterResponse.Value.STATUS_SUCCESS){
						  if (mHandler == null) {
								mListener.onMatterRecordAgainSuccess(MATID,status);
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
						// A server status other than success, for example STATUS_ERROR_4, is
						// reported through onFailure with that status as the code.
						onFailure(status, String.valueOf(json));
					}
                    
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    // Direct call when no handler exists. Otherwise the code is carried in arg1
                    // for mHandleMessage.
                    if (mHandler == null) {
                    	mListener.onMatterRecordAgainFailure(statusCode);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = statusCode;
                        mHandler.sendMessage(msg);
                    }                }

            });
        }
    }
}
