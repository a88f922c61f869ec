/*
 * Sends the request that joins a matter by its face-to-face number and reports the result to a
 * listener. joinMatter starts a thread that calls joinNoThread, which posts the session, user,
 * flag, location and number as form fields with AsyncHttpClient. The reply is parsed for STATUS
 * and MATID; only STATUS 1 counts as success, and any other status, parse error or transport error
 * goes through onFailure. onSuccessMessage and onFailureMessage call the listener directly when
 * there is no handler, and otherwise send a Message to the handler built on the given looper.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.f2f.Face2FaceInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public interface MatterFourYardsJoinPactMaster extends WeiMiPactMaster{
	
		interface MatterFourYardsJoinPactListener {

			void onPostSuccess(String MATID) ;

			void onPostFailure(int error,String matid) ;

		}

		static class MatterFourYardsJoinPactLogic{
			static final String TAG = MatterFourYardsJoinPactLogic.class.getName() ; 
			static final String URL = "/wxlh/matterManage/RecordMatterByImNumb";
			static final String VERSION_ID = "";
			
			MatterFourYardsJoinPactListener listener ; 
			
			/**
			 * With this constructor handler stays null, so the listener runs on whatever thread
			 * delivers the HTTP response.
			 */
			public MatterFourYardsJoinPactLogic( MatterFourYardsJoinPactListener lser) {
				this.listener = lser;
			}
			
		
			private Handler handler ; 
			
			public MatterFourYardsJoinPactLogic(Looper looper,MatterFourYardsJoinPactListener lser) {
				this.listener = lser ; 
				// what 0 carries success and what 1 carries failure with the error code in arg1;
				// MATID travels in the Bundle under the key MATID in both cases.
				this.handler = new Handler(looper, new Handler.Callback() {
					
					@Override
					public boolean handleMessage(Message msg) {
						 Bundle bundle = msg.getData() ; 
						 
						 switch (msg.what) {
						case 0:
							listener.onPostSuccess(bundle.getString("MATID"));
							break; 
							
						case 1:
							listener.onPostFailure(msg.arg1,bundle.getString("MATID"));
							break;

						default:
							break;
						}
						// Returning false means the Handler's own handleMessage is also called
						// after this callback.
						return false;
					}
				}) ;
			}
			
			final void onSuccessMessage(String MATID) {
				if(handler == null) {
					listener.onPostSuccess(MATID);
				} else {
					Bundle data = new Bundle() ; 
					data.putString("MATID", MATID);
					Message msg = new Message() ; 
					msg.what = 0 ; 
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
			
			final void onFailureMessage(int error,String MATID) {
				if(handler == null) {
					listener.onPostFailure(error,MATID);
				} else {
					Bundle data = new Bundle() ; 
					data.putString("MATID", MATID);
					
					Message msg = new Message() ; 
					msg.what = 1 ; 
					msg.arg1 = error;
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
			
			

		    /**
		     * IFR is sent as given; the join screen in this package passes 1.
		     */
		    final void joinNoThread(String SESSIONID,int IFR, final Face2FaceInfo face2FaceInfo,String CUID)  {
				RequestParams params = new RequestParams();
				params.put("SESSIONID", SESSIONID);
				params.put("UID", CUID);
				params.put("IFR", IFR);
				params.put("CURBLAT",face2FaceInfo.getLat());
				params.put("CURBLNG", face2FaceInfo.getLon());
				params.put("IMNUM", face2FaceInfo.getNumber());

				// the parameters carry the session id, so only the path is logged
				WeiMiLog.w(TAG, URL);
				new AsyncHttpClient().post(WeiMiApplication.getBossWebURL()+URL,
						params, new AsyncHttpResponseHandler() {
							
							// Keeps any MATID parsed from the body, so a non-success STATUS still
							// passes it on; a transport failure passes the initial value.
							String MATID = "";
							@Override
							public void onSuccess(String content) {
								WeiMiLog.w(TAG, content);
								try { 
									JSONObject json = new JSONObject(content);
									// The default of 2 makes a body with no STATUS, or a null one,
									// a failure with code 2. Example: {"STATUS":1,"MATID":"m1"}
									// calls onSuccessMessage("m1"), while {"STATUS":3} calls
									// onFailure(3, null, content).
									int STATUS = 2;
									if (json != null) {
										if (json.has("STATUS")
												&& !json.isNull("STATUS")) {
											STATUS = json.getInt("STATUS");
										}
										if (json.has("MATID")
												&& !json.isNull("MATID")) {
											MATID = json.getString("MATID");
										}
										
									}
									
									if (STATUS == 1) {
										 onSuccessMessage(MATID);
									} else {
										// Calls this handler's own onFailure, so server STATUS
										// codes take the same path as HTTP errors.
										onFailure(STATUS,null,content);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A body that is not valid JSON is reported as code 2.
									onFailure(2, e, content);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error, String content) {
								WeiMiLog.e(TAG,
										"onFail:" + content + "....");
								onFailureMessage(statusCode, MATID);
							}
						});
			}
			
			/**
			 * The thread only starts the asynchronous request; the result comes later through the
			 * listener.
			 */
			public void joinMatter(final String SESSIONID,final int IFR,final Face2FaceInfo face2FaceInfo,final String CUID) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
								joinNoThread(SESSIONID, IFR, face2FaceInfo, CUID);
						}
					}).start();
			}
			

		}
}
