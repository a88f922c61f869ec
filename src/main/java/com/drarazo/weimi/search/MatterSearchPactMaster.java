/*
 * Posts a paged content search for matters and returns both the matter array and the invite-state
 * array. A STATUS of 1 means success, and 1 is also the default when the response is null or has
 * no STATUS. The first-page flag is derived from whether STM was empty. With no handler the
 * listener is called directly. Otherwise a what 0 message carries Object[]{MATS, INVTSTA} with
 * arg1 as the first-page flag, and a what 1 message carries the error code in arg1.
 */
package com.drarazo.weimi.search;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface MatterSearchPactMaster extends WeiMiPactMaster
{
	public interface MatterSearchPactListener {
		public void onSuccess(final boolean isFirstPage,final JSONArray MATS,final JSONArray INVTSTA );
		public void onError(int errorCode);
	}
	
	static class MatterSearchPactLogic extends WeiMiPactLogic<MatterSearchPactListener> {


		public MatterSearchPactLogic(Looper looper,MatterSearchPactListener l) {
			super(looper,l);
		}
		
		public MatterSearchPactLogic(MatterSearchPactListener l) {
			super(l);
		} 

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// obj[0] is MATS and obj[1] is INVTSTA, in the order onSuccessMessage packs them.
				// arg1 equal to 1 means first page.
				Object[] obj = (Object[]) msg.obj;
				mListener.onSuccess(msg.arg1==1, (JSONArray) obj[0] , (JSONArray) obj[1]);
				return false;
			case 1:
				// In this case arg1 holds the error code, not the page flag.
				mListener.onError(msg.arg1);
				return false;
			default:
				return false;
			}
		}

		final void onSuccessMessage(final boolean isFirstPage,final JSONArray MATS,final JSONArray INVTSTA ) {
			if (mHandler==null){ 
				mListener.onSuccess(isFirstPage,MATS,INVTSTA);
			}else{
				Object[] obj = new Object[]{MATS,INVTSTA};
				Message msg = new Message();
				msg.obj = obj ;
				// The boolean is carried as an int, for example true becomes 1, and mHandleMessage
				// turns it back with arg1==1.
				msg.arg1 = isFirstPage?1:0;
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}
		
		
		final void onFailureMessage(int errorCode) {
			if (mHandler==null){
				mListener.onError(errorCode);
			}else{
				Message msg = new Message(); 
				msg.arg1 = errorCode;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		public static final String URL = "/wxlh/matterManage/SearchMatterList";

		
		public void search(String SESSIONID, String UID,String STM,
				String CONDTION,  int SIZE) {
			
			
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			
			params.put("STM", STM);
			params.put("CONDTION", CONDTION);
			// SIZE is sent as its decimal string, for example 20 becomes "20".
			params.put("SIZE", Integer.toString(SIZE));


			postData(WeiMiApplication.getBossWebURL()+URL, params,
					new WeiMiPactListener() {
						@Override
						public void onSuccess(WeiMiJSON json) { 
							// Status starts at 1, so a response without STATUS takes the success
							// branch, and MATS and INVTSTA are then read without a presence check.
							int status = 1;

							if ( json != null ) {
								if (json.has("STATUS")&& !json.isNull("STATUS")) {
									status = json.getInt("STATUS");
								} 
							}

							// Any other status goes to this callback's onFailure, so onError
							// receives the STATUS value as the error code.
							if (status == 1) { 
								JSONArray MATS = json.getJSONArray("MATS"); 
								JSONArray INVTSTA = json.getJSONArray("INVTSTA"); 
								
								// 无起始时间即为第一页
								onSuccessMessage(StringUtils.isEmpty(STM), MATS,INVTSTA);
							} else
								onFailure(status, json.toString());
						}

						@Override
						public void onFailure(int errorCode, String message) {
							onFailureMessage(errorCode);
						}
					});

		}
		
	}
}
