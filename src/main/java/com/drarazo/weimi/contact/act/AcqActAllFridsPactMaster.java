/*
 * Fetches an all-friends action list from a web endpoint and hands the parsed result to a
 * listener. requestActionList posts the request on a new thread, parses the reply and routes it to
 * onSuccessMessage or onFailureMessage. Those call the listener directly, or, when the logic was
 * built with a Looper, post a Message that the Handler turns back into a listener call on that
 * Looper's thread. getAcqActs then turns the delivered JSONArray into AcqActInfo objects.
 */
package com.drarazo.weimi.contact.act;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.AcqActInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface AcqActAllFridsPactMaster extends WeiMiPactMaster {
	
	static class AcqActAllFridsPactLogic{
		
		final static String URL = "/wxlh/personManage/AllFriendsActionList";
		
		final static String TAG = AcqActAllFridsPactLogic.class.getName();

		AcqActAllFridsPactPactListener listener;		
		private Handler handler;		
		
		public AcqActAllFridsPactLogic(Looper looper,AcqActAllFridsPactPactListener l) {
			this.listener = l;
			// The Handler unpacks messages on the given Looper: what 0 carries GM in arg1, NUMS in
			// arg2 and {ACTTM, ACTS} in obj; what 1 carries GM in arg1 and the error code in arg2.
			this.handler = new Handler(looper, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch ( msg.what ) {
						case 0: {
							Object[] obj = (Object[])msg.obj;
							listener.onSuccess( msg.arg1,msg.arg2,(String) obj[0], (JSONArray)obj[1] );
							break;
						}
						
						case 1: {
							listener.onError( msg.arg1,msg.arg2 );
							break;
						}
						
					}//switch 
					return false;
				}
			});
		}	
		
        /**
         * Without a Looper the handler stays null, so listener calls run on whatever thread
         * invokes onSuccessMessage or onFailureMessage.
         */
        public AcqActAllFridsPactLogic(AcqActAllFridsPactPactListener listener) {
			
			this.listener = listener;
		}
		
       final void onSuccessMessage(int GM,String ACTTM,int NUMS,JSONArray ACTS){
    	   if (handler == null) {
    		   listener.onSuccess( GM,NUMS,ACTTM, ACTS );
    	   } else {
    		   Object[] obj = new Object[]{ACTTM,ACTS};
    		   Message msg = new Message();
    		   msg.arg1 = GM;
    		   msg.arg2 = NUMS;
    		   msg.what = 0;
    		   msg.obj = obj ;
    		   handler.sendMessage( msg );
    	   }
        }
        final void onFailureMessage(int GM,int errorCode){
     	   if (handler == null) {
     		   listener.onError( GM,errorCode );
     	   } else {
     		   Message msg = new Message();
     		   msg.arg1 = GM;
     		   msg.arg2 = errorCode;
     		   msg.what = 1;
     		   handler.sendMessage( msg );
     	   }   	        	
         }
        
        /**
         * A null array yields an empty list. Each element is read with optJSONObject, so a
         * non-object entry reaches AcqActInfo.creator as null.
         */
        public List<AcqActInfo> getAcqActs(JSONArray array){
        	List<AcqActInfo> rsts = new ArrayList<AcqActInfo>();
        	if ( array != null) {
				for (int index = 0;index < array.length();index++) 
				rsts.add(AcqActInfo.creator( array.optJSONObject(index) ));
			}
        	return rsts;
        }
        
    	public void requestActionList( final  String SESSIONID,final String UID,final String ACTTM,final int GM,final int SIZE) {
    		new Thread( new Runnable() {
				
				@Override
				public void run() {
					final RequestParams params = new RequestParams();
					params.put( "SESSIONID", SESSIONID );
					params.put("UID", UID);
					params.put("ACTTM", ACTTM);
					
					// When GM is 1 and AcqActInfoHolder.countUpdated(UID) returns zero or less,
					// the stored sync time for this user is cleared and an empty STM is sent.
					if (GM == 1) {
						int count = AcqActInfoHolder.countUpdated(UID);
						if ( count <= 0) {
							CustomerParamHolder.saveAcqActsSynchronousTime("", UID);
							params.put("STM", "");
						}
					}
					params.put("GM", GM);
					params.put("SIZE", SIZE);
					
					String url = WeiMiApplication.getBossWebURL() + URL;
					
					WeiMiLog.w("TAG",url );					
					new AsyncHttpClient().post( url ,WeiMiPactLogic.numbersAsText(params),new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(final String content) {
							WeiMiLog.e(TAG, content + "....");
							try {
								JSONObject json = new JSONObject( content );
								// Status defaults to 2, so a reply without STATUS takes the
								// failure path with error code 2, as does malformed JSON.
								int  status   = 2;	
								String STM_new = ACTTM;
								int NUMS = 0;
								JSONArray ACTS = new JSONArray();
								if (json != null) {
									if (json.has("STATUS") && !json.isNull("STATUS")) 
									 status = json.getInt("STATUS");
									
									if (json.has("STM") && !json.isNull("STM")) 
									 STM_new = json.getString("STM");
									
									if (json.has("NUMS") && !json.isNull("NUMS")) 
									 NUMS = json.getInt("NUMS");
									
									if (json.has("ACTS") && !json.isNull("ACTS")) {
										ACTS = json.getJSONArray("ACTS");
										// When ACTS is present, its length overrides the NUMS
										// field: a reply with NUMS 10 and 3 entries delivers 3.
										if ( ACTS != null) NUMS = ACTS.length(); 
									}
								}
								
								if (status == 1) { 
									 onSuccessMessage( GM,STM_new, NUMS, ACTS);
								}else {
									// This calls the handler's own onFailure below, so a status
									// other than 1 reaches the listener as onError(GM, status).
									onFailure(status, null, content);
								}								
								
							} catch ( JSONException e ) {
								e.printStackTrace();
								onFailure(2, e, content);
							}
						}

						@Override
						public void onFailure(final int errorCode,
								final Throwable error, final String content) {
							onFailureMessage( GM,errorCode );
						}
						
					});
				}
			}).start();
    	}
	}
	
	interface AcqActAllFridsPactPactListener {

		void onSuccess(int GM, int NUMS, String ACTTM, JSONArray ACTS);

		void onError(int GM,int errorCode);
	}





}
