/*
 * Sends a fixed-phone mark to the server and reports the outcome to a
 * FixedPhoneMarkerPactListener. fixedMarker runs the request on a new thread. fixedMarkerNoThread
 * posts form parameters to the navigation web URL and reads an "rst" field from the JSON reply.
 * Results pass through onSuccessMessage or onFailureMessage. These either call the listener
 * directly or, when the logic was built with a Looper, post a Message so the listener runs on that
 * looper's thread.
 */
package com.drarazo.weimi.navi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定点标记
 *
 */
public interface  FixedPhoneMarkerPactMaster {

	/**
	 * These are used as Message.what values to tell the handler which listener method to call.
	 */
	int SUCCESS = 0;
	int FAILED  = 1 ;

	public static interface FixedPhoneMarkerPactListener {
		public void onPostSuccess(FixedPhoneInfo fixedPhoneInfo);

		public void onPostFailure(int statusCode,FixedPhoneInfo fixedPhoneInfo);
	}

	public static class FixedPhoneMarkerPactLogic {

		private Handler handler ;
		FixedPhoneMarkerPactListener listener ;
		/**
		 * The format fills in maker, then phone; for example, maker "u1" and phone "12345" give
		 * "/nv/mark/u1/12345/".
		 */
		final static String URL = "/nv/mark/%s/%s/";
		final static String TAG = FixedPhoneMarkerPactLogic.class.getName();
		
		/**
		 * The handler unpacks the info from the message Bundle and dispatches on what. The status
		 * code travels in arg1. Returning false leaves the message unconsumed by this callback.
		 */
		public FixedPhoneMarkerPactLogic(Looper looper,FixedPhoneMarkerPactListener lser){
			this.listener = lser ;
			handler = new Handler(looper, new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					FixedPhoneInfo fixedPhoneInfo = (FixedPhoneInfo)msg.getData().getSerializable("fixedPhoneInfo");
					switch (msg.what) {
					case SUCCESS:
						listener.onPostSuccess(fixedPhoneInfo);
						break;
					case FAILED:
						listener.onPostFailure(msg.arg1,fixedPhoneInfo);
						break;
					}
					return false;
				}
			});
		}
		
		/**
		 * With no handler, the listener is called directly on whichever thread the HTTP callback
		 * uses.
		 */
		public FixedPhoneMarkerPactLogic(FixedPhoneMarkerPactListener listener){
			this.listener = listener ;
		}
		
		void onSuccessMessage(FixedPhoneInfo fixedPhoneInfo) {
			if(handler==null){
				listener.onPostSuccess(fixedPhoneInfo);
			}else{
				Message msg = new Message();
				msg.what = SUCCESS;
 				Bundle data = new Bundle();
				data.putSerializable("fixedPhoneInfo", fixedPhoneInfo);
				msg.setData(data);
				handler.sendMessage(msg);
			}

		}
		
		void onFailureMessage(int statusCode, String res,FixedPhoneInfo fixedPhoneInfo) {
			if(handler==null){
				listener.onPostFailure(statusCode,fixedPhoneInfo);
			}else{
				Message msg = new Message();
				msg.arg1 = statusCode;
				msg.obj = res;
				msg.what = FAILED;
 				Bundle data = new Bundle();
				data.putSerializable("fixedPhoneInfo", fixedPhoneInfo);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
		
	
		/**
		 * 标注点
		 * @param SESSIONID
		 * @param fixedPhoneInfo
		 */
		public void fixedMarker(final String SESSIONID,final FixedPhoneInfo fixedPhoneInfo){
			// Each call starts its own thread, and nothing cancels or joins it.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					fixedMarkerNoThread(SESSIONID, fixedPhoneInfo);
				}
			}).start();
		}
		
		public void fixedMarkerNoThread(final String SESSIONID,final FixedPhoneInfo fixedPhoneInfo){
			RequestParams params = new RequestParams();
			params.put("SESSIONID",SESSIONID);
			
			params.put("lat", fixedPhoneInfo.getLat());
			params.put("lng", fixedPhoneInfo.getLng());
			params.put("name", fixedPhoneInfo.getName());
			params.put("phone", fixedPhoneInfo.getPhone());
			params.put("mobile", fixedPhoneInfo.getMobile());
			params.put("contact", fixedPhoneInfo.getContact());
			params.put("addr", fixedPhoneInfo.getAddr());
			params.put("maker", fixedPhoneInfo.getMaker());
			
			String markerNaviURL = WeiMiApplication.getNaviMarkerWebURL();
			// The path is appended to the base URL from WeiMiApplication. An empty maker or phone
			// leaves an empty path segment.
			String url = markerNaviURL+String.format(URL,fixedPhoneInfo.getMaker(),fixedPhoneInfo.getPhone());
			WeiMiLog.d(TAG,url);
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.addHeader("Content-Type", "text/html; charset=UTF-8");
			asyncHttpClient.addHeader("Content-Encoding","utf-8");
			asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					WeiMiLog.e(TAG, content+"....");
					try {
						JSONObject json =  new JSONObject(content);
						// A missing "rst", an "rst" of 0, or unparseable JSON all go to onFailure
						// with status 2. Any other integer counts as success; for example,
						// {"rst":1} succeeds and {"rst":0} fails with status 2.
						if(json.has("rst")){
							int rst = json.getInt("rst");
							if(rst==0){
								onFailure(2, null, content);
							}else{
								onSuccessMessage(fixedPhoneInfo);
							}
						}else{
							onFailure(2, null, content);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						onFailure(2, e, content);
					}
					
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
					String content) {
					// This handles both HTTP or network errors, with their status code, and the
					// status-2 failures raised from onSuccess.
					onFailureMessage(statusCode, content,fixedPhoneInfo);
				}
			});			
		}
		
		
	}

}
