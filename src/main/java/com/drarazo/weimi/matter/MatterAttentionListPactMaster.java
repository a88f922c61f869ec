/*
 * Requests a page of the user's favourite matters from the server and delivers the sync time STM,
 * the count NUMS and the MATS and FAVSTA arrays to a listener, echoing the caller's GM on both
 * success and error. Results reach the listener directly when there is no handler, or through a
 * Message whose arg1 holds GM and whose arg2 holds NUMS or the error code. A static parser also
 * turns a matter array into MatterInfo objects.
 */
package com.drarazo.weimi.matter;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface MatterAttentionListPactMaster extends WeiMiPactMaster {
	
	interface MatterAttentionListPactListener {
		void onSuccess(int GM, int NUMS, String STM, JSONArray MATS, JSONArray FAVSTA);
		
		void onError(int GM, int errorCode);
	}

	static class MatterAttentionListPactLogic extends WeiMiPactLogic<MatterAttentionListPactListener>{

		static final String TAG = MatterAttentionListPactLogic.class.getName();
		public MatterAttentionListPactLogic(Looper looper,
				MatterAttentionListPactListener listener) {
			super(looper, listener);
		}

		public MatterAttentionListPactLogic(MatterAttentionListPactListener listener) {
			super(listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The array order STM, MATS, FAVSTA must match the one built in onSuccessMessage.
				Object[] obj = (Object[]) msg.obj;
				mListener.onSuccess(msg.arg1, msg.arg2, (String) obj[0], (JSONArray) obj[1], (JSONArray) obj[2]);
				break;
			case 1:
				mListener.onError(msg.arg1, msg.arg2);
				break;
			}
			return false;
		}
		
        /**
         * A null array yields an empty list; matters whose state is 3 are left out.
         */
        public static List<MatterInfo> paserMatterInfos(JSONArray jsonArray,String cuid) {
            List<MatterInfo> rsts = new ArrayList<MatterInfo>();
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    MatterInfo info = MatterInfo.paser4Synchronous(jsonArray.optJSONObject(i));
                    if(info.getState() != 3){
                    	rsts.add(info);
                    }
                }
                return rsts;
            }else{
                return rsts;
            }
        }		
		
		/**
		 * Takes STM before NUMS, the reverse of the listener's order, and swaps them back when
		 * calling it.
		 */
		final void onSuccessMessage(  int GM,String STM, int NUMS, JSONArray MATS, JSONArray FAVSTA) {
			if (mHandler == null) {
				mListener.onSuccess(GM, NUMS, STM, MATS, FAVSTA);
			} else {
				Object[] obj = new Object[] {STM, MATS, FAVSTA};
				Message msg = new Message();
				msg.arg1 = GM;
				msg.arg2 = NUMS;
				msg.what = 0;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		}

		public void onFailureMessage(int GM, int errorCode) {
			if (mHandler == null) {
				mListener.onError(GM , errorCode);
			} else {
				Message msg = new Message();
				msg.arg1 = GM;
				msg.arg2 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
		
		static final String URL = "/wxlh/matterManage/GetMatterFavourList";
		public void requestMatterFavourList(String SESSIONID, String UID,final String STM, final int GM, int SIZE) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("STM", STM);
			// Only GM 1 checks the local store; the empty STM put below replaces the caller's
			// value in the request.
			if(GM == 1){
				int count = MatterInfoHolder.countUpdated(UID);
				if(count<= 0 ){
					    //没有已更新的数据时，清空同步时间重新获取
						CustomerParamHolder.saveMatterFavourListSynchronousTime("", UID);
						params.put("STM", "");
				}
			}
			params.put("GM", GM);
			params.put("SIZE", SIZE);
			String url = WeiMiApplication.getBossWebURL() + URL;
			this.postData(url, params, new WeiMiPactListener() {

				public void onSuccess(WeiMiJSON json) {
					// A null reply or missing STATUS leaves status 2, which is reported as that
					// error code; missing arrays stay empty and NUMS stays 0.
					int status = 2;
					// Starts from the caller's STM, not the cleared one: with STM "x", GM 1 and no
					// updates, "" is sent, and a reply without STM returns "x" to the listener.
					String STM_new = STM;
					int NUMS = 0;
					
					JSONArray MATS = new JSONArray();
					JSONArray FAVSTA = new JSONArray();
					
					if (json != null) {
						if (json.has("STATUS") && !json.isNull("STATUS")) {
							status = json.getInt("STATUS");
						}
						//接收同步时间
						if (json.has("STM") && !json.isNull("STM")) {
							STM_new = json.getString("STM");
						}
						//接收NUMS
						if (json.has("NUMS") && !json.isNull("NUMS")) {
							NUMS = json.getInt("NUMS");
						}
						if (json.has("MATS") && !json.isNull("MATS")) {
							MATS = json.getJSONArray("MATS");
						}
						if (json.has("FAVSTA") && !json.isNull("FAVSTA")) {
							FAVSTA = json.getJSONArray("FAVSTA");
						}
					}
					
					if (status == 1) {
						onSuccessMessage(GM, STM_new, NUMS, MATS, FAVSTA);						
					} else {
						onFailureMessage(GM, status);
					}
				}

				// Transport failures pass their status as the error code alongside GM.
				public void onFailure(int status, String errorString) {
					onFailureMessage(GM, status);
				}
			});
		}
	}

}
