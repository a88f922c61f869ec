/*
 * Fetches platform parameters from the server and hands the result to a caller's
 * FetchParamsListener. FetchParamsLogic wraps that listener in a FetchParamsPactListener and gives
 * it to FetchParamsPactLogic, and fetchParams sends the current session id. A successful reply
 * goes through getParamsInfo, which stores each field through SystemParamHolder and returns a
 * ParamsInfo. A null result or a post error becomes onFailure instead. The boolean passed to the
 * listener tells which constructor built the object: false for the one without an activity, true
 * for the one that supplies the activity's main looper.
 */
package com.drarazo.weimi;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.SystemParamHolder;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONObject;

public interface FetchParamsMaster {

	public class FetchParamsLogic implements FetchParamsPactMaster {
		private FetchParamsPactLogic fetchParamsPactLogic; 
		
		/**
		 * Builds the pact logic without a looper, so every callback reports false to the listener.
		 */
		public FetchParamsLogic(final FetchParamsListener _listener){
			FetchParamsPactListener fetchParamsPactListener = new FetchParamsPactListener() {

				@Override
				public void onPostSuccess(JSONObject object) {
					ParamsInfo pi =	getParamsInfo(object);
					// A null result means STATUS was missing or not 1; both cases are reported as
					// failures, the same as a post error.
					if(pi != null){
						_listener.onResult(false,pi);
					}else fetchParamsFailures();
				}

				@Override
				public void onPostError(int status) {
					_listener.onFailure(false);
				}
				protected void fetchParamsFailures(){
					_listener.onFailure(false);
				}
			};
			fetchParamsPactLogic = new FetchParamsPactLogic(fetchParamsPactListener);
		}
		
		/**
		 * Gives the pact logic the activity's main looper, and every callback reports true, which
		 * the listener's doc reads as running on the UI thread.
		 */
		public FetchParamsLogic(WeiMiActivity activity,final FetchParamsListener _listener){
			FetchParamsPactListener fetchParamsPactListener = new FetchParamsPactListener() {

				@Override
				public void onPostSuccess(JSONObject object) {
					ParamsInfo pi =	getParamsInfo(object);
					if(pi != null){
						_listener.onResult(true,pi);
					}else fetchParamsFailures();
				}

				@Override
				public void onPostError(int status) {
					fetchParamsFailures();
				}
				protected void fetchParamsFailures(){
					_listener.onFailure(true);
				}
			};
			// The pact logic keeps this listener; nothing is sent until fetchParams is called.
			fetchParamsPactLogic = new FetchParamsPactLogic(activity.getMainLooper(),fetchParamsPactListener);
		}
		
		/**
		 * Only a STATUS of 1 fills the fields and saves them through SystemParamHolder. Any other
		 * response returns null.
		 */
		final ParamsInfo getParamsInfo(JSONObject jObject) {
			ParamsInfo paramsInfo = new ParamsInfo();
			final WeiMiJSON json = new WeiMiJSON(jObject);
			// The pact layer lets a reply without STATUS through as a success, so this check is
			// where such a reply turns into null and then onFailure.
			if (json.has("STATUS") && json.getInt("STATUS") == 1) {
				paramsInfo.setHF(json.getString("HF"));
				paramsInfo.setDURI(json.getString("DURI"));
				paramsInfo.setVR(json.getString("VR"));
				paramsInfo.setUPCONT(json.getString("UPCONT"));
				paramsInfo.setFORCE(json.getString("FORCE"));
				
				/** 心跳包时间 **/
				SystemParamHolder.saveOrUpdate("heart_beat_time", paramsInfo.getHF());
				/** 升级地址 **/
				SystemParamHolder.saveOrUpdate("soft_update_url", paramsInfo.getDURI());
				/** 最新版本 **/
				SystemParamHolder.saveOrUpdate("soft_new_vesion", paramsInfo.getVR());
				/** 升级内容 **/
				SystemParamHolder.saveOrUpdate("soft_update_content", paramsInfo.getUPCONT());
				/** 强制升级 **/
				SystemParamHolder.saveOrUpdate("soft_update_forced", paramsInfo.getFORCE());
				
				return paramsInfo;
			}
			return null;
		}
		
		/**
		 * Reads the session id at call time, so a fetch made before login sends whatever
		 * WeiMiApplication holds then.
		 */
		public void fetchParams() {
			String sid = WeiMiApplication.getSessionId();
			fetchParamsPactLogic.fetchParams(sid);
		}
	}
	
	/**
	 * Both methods have empty bodies, so a caller overrides only the outcome it cares about.
	 */
	public class FetchParamsListener{
		/**
		 * @param looper 是否执行在UI线程中
		 */
		public void onResult(boolean looper, ParamsInfo paramsInfo) {
		}

		/**
		 * @param looper 是否执行在UI线程中
		 */
		public void onFailure(boolean looper) {

		}
	}
	
	
	


}
