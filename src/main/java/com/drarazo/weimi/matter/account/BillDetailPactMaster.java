/*
 * Fetches the bill lines of one matter from the server. list posts the session, user, matter id
 * and a GETMODEL filter; a STATUS of 1 has the BILLDETIAL array parsed by Gson into BillInfo
 * objects and reported as success, and anything else is reported as failure. Results go straight
 * to the listener when the logic has no handler, or else are posted as Messages that
 * mHandleMessage unpacks on the handler's thread.
 */
package com.drarazo.weimi.matter.account;

import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.MatterInfo;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface BillDetailPactMaster extends WeiMiPactMaster {
	
	/**
	 * Sent as the GETMODEL parameter; list4Toll sends 1 and list4Drop sends 2, while 0 is
	 * reachable only by calling list directly.
	 */
	public static final int GETMODEL_ALL = 0;
	public static final int GETMODEL_TOLL = 1;
	public static final int GETMODEL_DROP = 2;
	
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_ERROR = 2;
	
	
	public interface BillDetailPactListener{
		public void onPostSuccess(List<BillInfo> lsInfos);
		public void onPostFailure(int errorCode);
	}
	
	public static class BillDetailPactLogic extends WeiMiPactLogic<BillDetailPactListener> {

		final static String URL = "/wxlh/matterManage/GetBillDetail" ;


		public BillDetailPactLogic(Looper looper, BillDetailPactListener lser) {
			super(looper, lser);
		}
		
		
		public BillDetailPactLogic(BillDetailPactListener listener) {
			super(listener);
		}
		
		// message what: 0 = success, 1 = failure
		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListener.onPostSuccess((List<BillInfo>)msg.obj);
				break;
			case 1: 
				mListener.onPostFailure(msg.arg1);
				break; 
			default: 
				break;
			}
			return false;
		}
		
		final void onSuccessMessage(List<BillInfo> lsInfos){
			// Without a handler the listener runs synchronously on whichever thread delivered the
			// HTTP callback.
			if(mHandler == null){
				mListener.onPostSuccess(lsInfos);
			}else{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = lsInfos;
				mHandler.sendMessage(msg);
			}
		}
		
		final void onFailureMessage(int errorCode) {
			if(mHandler == null){
				mListener.onPostFailure(errorCode);
			}else{
				Message msg = new Message();
				msg.arg1 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
		public void list4Toll(String SESSIONID, MatterInfo matterInfo,  String cuid){
			list(SESSIONID, matterInfo, GETMODEL_TOLL, cuid);
		}
		public void list4Drop(String SESSIONID, MatterInfo matterInfo,  String cuid){
			list(SESSIONID, matterInfo, GETMODEL_DROP, cuid);
		}
		
		public void list(String SESSIONID, MatterInfo matterInfo, int GETMODEL, String cuid){
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", cuid);
			params.put("MATID", matterInfo.getId());
			params.put("GETMODEL", GETMODEL);
			postData(WeiMiApplication.getBossWebURL() +URL, params, new WeiMiPactListener() { 
				@Override
				public void onSuccess(WeiMiJSON json) {
					List<BillInfo> lsInfos = new ArrayList<BillInfo>();
					// Defaults to STATUS_ERROR, so a null response or one lacking STATUS ends up
					// on the failure path with code 2.
					int status = 2;
					if(json != null && json.has("STATUS") && (!json.isNull("STATUS"))){
						status = json.getInt("STATUS");
					}
					switch (status) {
					case STATUS_SUCCESS: 
						// The key must match the response field exactly, or no array is read.
						JSONArray BILLDETIAL = json.getJSONArray("BILLDETIAL");
						Type type = new TypeToken<List<BillInfo>>(){}.getType();
						Gson gson = new Gson();
						// Gson fills BillInfo by matching JSON keys to field names, which is why
						// BillInfo uses upper-case field names.
						lsInfos = gson.fromJson(BILLDETIAL.toString(), type);
						onSuccessMessage(lsInfos);
						break;
					default:
						// Routes through this listener's own onFailure, so the server status
						// becomes the error code; a STATUS of 3, for example, reaches
						// onPostFailure(3).
						onFailure(status, json.toString());
						break;
					}
				}

				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(errorCode);
				}
			});
		}
	}
	
}
