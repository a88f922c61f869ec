/*
 * Fetches one friend's activity list from the server and hands the result to a listener.
 * requestActionList starts a thread that posts the form parameters with AsyncHttpClient and reads
 * STATUS, STM, NUMS and ACTS from the reply. A STATUS of 1 goes to onSuccessMessage, and anything
 * else goes to onFailureMessage. When a Looper was given, both results are sent as Messages to a
 * Handler on that looper; otherwise the listener is called directly on the response thread.
 * getAcqActs is a separate helper that turns the returned ACTS array into AcqActInfo objects.
 */
package com.drarazo.weimi.contact.act;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface AcqActionFriendPactMaster extends WeiMiPactMaster {
    
    public interface AcqActionFriendPactListener {
        void onSuccess(int GM, int NM, String tm, JSONArray acts);
        void onError(int GM, int error);
    }

    public static class AcqActionFriendLogic {
        
        static final String URL = "/wxlh/personManage/OneFriendActionList";
        
        static final String TAG = AcqActionFriendLogic.class.getName();
        
        AcqActionFriendPactListener listener;
        
        private Handler handler;

        /**
         * Results are delivered on this looper's thread, for example the main looper so the
         * listener can touch views.
         */
        public AcqActionFriendLogic(final Looper looper, final AcqActionFriendPactListener listener) {
            this.listener = listener;
            // Message layout: what 0 is success, with arg1 GM, arg2 NUMS, and obj holding the time
            // string and the array; what 1 is failure, with arg1 GM and arg2 the error code.
            handler = new Handler(looper, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                    case 0:
                        Object[] obj = (Object[]) msg.obj;
                        AcqActionFriendLogic.this.listener.onSuccess(msg.arg1, msg.arg2,(String) obj[0], (JSONArray)obj[1]); break;
                    case 1:
                        AcqActionFriendLogic.this.listener.onError(msg.arg1, msg.arg2); break;
                    }
                    // Returning false also lets the Handler's own handleMessage run, and for a
                    // plain Handler that method does nothing.
                    return false;
                }
            });
        }
        
        /**
         * With no handler, the listener is called on whatever thread the HTTP callback runs on.
         */
        public AcqActionFriendLogic( AcqActionFriendPactListener listener) {
            this.listener = listener;
        }
        
        /**
         * The parameters come in as (GM, ACTTM, NUMS, ACTS) but are passed to the listener
         * reordered as (GM, NUMS, ACTTM, ACTS).
         */
        final void onSuccessMessage(int GM, String ACTTM, int NUMS, JSONArray ACTS) {
            if(handler == null) {
                listener.onSuccess(GM, NUMS,ACTTM, ACTS);
            } else {
                Object[] obj = new Object[]{ACTTM, ACTS};
                Message msg = new Message();
                msg.arg1 = GM; msg.arg2 = NUMS;
                msg.what = 0; msg.obj = obj;
                handler.sendMessage(msg );
            }
        }
        
        final void onFailureMessage(int GM,  int errorCode) {
            if(handler == null) {
                listener.onError(GM, errorCode);
            } else {
                Message msg = new Message();
                msg.arg1 = GM; 
                msg.arg2 = errorCode;
                msg.what = 1;
                handler.sendMessage(msg );
            }
        }
        
        /**
         * 获取动态信息列表
         * @param array
         * @param isEffive 为true时只返回有效的动态
         * @return
         */
        public List<AcqActInfo> getAcqActs(JSONArray array,boolean isEffive){
            List<AcqActInfo> rsts = new ArrayList<AcqActInfo>();
            if(array != null) {
                for (int index = 0; index < array.length(); index++) {
                    AcqActInfo acqActInfo = AcqActInfo.creator(array.optJSONObject(index));
                    if(isEffive) {
                        // Entries whose JSON has no ACTSTATE keep the EFFECTIVE default and pass
                        // the filter. Unknown state codes become INVALID and are dropped.
                        if(acqActInfo.getACTSTATE().index == AcqActInfoMaster.ACTSTATE_df.EFFECTIVE.index) rsts.add(acqActInfo);
                    } else {
                        rsts.add(acqActInfo);
                    }
                }
            }
            return rsts;
        }
        
        public void requestActionList(final String SESSIONID, 
                final String FRDID, 
                final String ACTTM,
                final int GM,
                final int SIZE,
                final String UID) {
            // The request is started from a new background thread instead of the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestParams params = new RequestParams();
                    params.put("SESSIONID", SESSIONID);
                    params.put("FRDID", FRDID);
                    params.put("ACTTM", ACTTM);
                    params.put("GM", GM );
                    params.put("SIZE", SIZE);
                    params.put("UID", UID);
                    
                    String url = WeiMiApplication.getBossWebURL()+AcqActionFriendLogic.URL;
                    WeiMiLog.w("TAG", url);
                    
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post( url, WeiMiPactLogic.numbersAsText(params),  new AsyncHttpResponseHandler(){
                        
                        @Override
                        public void onSuccess(final String content) {
                            WeiMiLog.e(TAG, content + "....");
                            // The status starts at 2, so a reply without STATUS, or text that
                            // fails to parse, is reported as a failure with code 2.
                            int status = 2; 
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // If the reply has no STM, the ACTTM sent in the request is passed
                                // back as the time.
                                String STM_new = ACTTM;
                                int    NUMS    =  0;
                                JSONArray ACTS = new JSONArray();
                                if (jsonObject !=null) {
                                    if(jsonObject.has("STATUS") && !jsonObject.isNull("STATUS"))  status = jsonObject.getInt("STATUS");
                                    if(jsonObject.has("STM") && !jsonObject.isNull("STM"))  STM_new = jsonObject.getString("STM");
                                    if(jsonObject.has("NUMS") && !jsonObject.isNull("NUMS"))  NUMS = jsonObject.getInt("NUMS");
                                    if(jsonObject.has("ACTS") && !jsonObject.isNull("ACTS"))  ACTS = jsonObject.getJSONArray("ACTS");
                                }
                                if(status == 1) {
                                    onSuccessMessage(GM, STM_new, NUMS, ACTS);
                                } else {
                                    // Here the server's STATUS value becomes the error code given
                                    // to onFailure.
                                    onFailure( status, null, content);
                                }
                            } catch (JSONException e) {
                                // A JSONException can occur partway through parsing. In that case
                                // the status already read, or 2, is reported.
                                onFailure( status, null, content);
                            }
                        }
                        
                        @Override
                       public void onFailure(int errorCode, Throwable error,
                               String content) {
                           // Only GM and the error code reach the listener. The Throwable and the
                           // response text are dropped.
                           onFailureMessage( GM, errorCode);
                       }
                    });
                    
                }
            }).start() ;
        }
    }
}
