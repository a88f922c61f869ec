/*
 * Posts a paged request to GetPubMatterRecList and gives the PUBMATUERSTA and MATS arrays from a
 * successful response to an OnGetMinePubMatterPactListener, together with the GM value and STM
 * marker the caller sent. requestMatterList builds the form, and its callback tests STATUS to
 * choose onSuccessMessage or onFailureMessage. Each of these calls the listener at once when
 * mHandler is null, or else sends a Message that mHandleMessage unpacks.
 * GetPubMatterWatchListPactLogic follows the same steps against a different path.
 */
package com.drarazo.weimi.matter.open;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnGetMinePubMatterPactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface GetPubMatterRecListPactMaster extends WeiMiPactMaster{

	public static class GetPubMatterRecListPactLogic extends WeiMiPactLogic<OnGetMinePubMatterPactListener>{
		
		static final String URL = "/wxlh/pubmatterManage/GetPubMatterRecList";
		
		static final String TAG = GetPubMatterRecListPactLogic.class.getName();

		public GetPubMatterRecListPactLogic(OnGetMinePubMatterPactListener listener) {
			super(listener);
		}
		
		public GetPubMatterRecListPactLogic(Looper looper,OnGetMinePubMatterPactListener listener) {
			super(looper,listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// obj holds STM, PUBMATUERSTA and MATS in that order, as built by
				// onSuccessMessage, and GM is in arg1.
				Object[] objs = (Object[])msg.obj;
				mListener.onSuccess(msg.arg1, objs[0].toString(), (JSONArray)objs[1], (JSONArray)objs[2]);
				break;
			case 1:
				mListener.onError(msg.arg1, msg.arg2);
				break;
			}
			return false;
		}
		
		final void onSuccessMessage(final int GM, final String STM, final JSONArray PUBMATUERSTA, final JSONArray MATS) {
            if (mHandler == null) {
            	mListener.onSuccess(GM, STM, PUBMATUERSTA, MATS);
            } else {
                Message msg = new Message();
                msg.arg1 = GM;
                msg.what = 0;
                msg.obj = new Object[] {STM, PUBMATUERSTA, MATS};
                mHandler.sendMessage(msg);
            }
        }
        
        public void onFailureMessage(final int GM, final int errorCode) {
            if (mHandler == null) {
            	mListener.onError(GM, errorCode);
            } else {
                Message msg = new Message();
                msg.arg1 = GM;
                msg.arg2 = errorCode;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
        
        
        /**
         * GM and STM are both sent to the server and echoed back to the listener unchanged, so the
         * listener can match a result to its request.
         */
        public void  requestMatterList(String SESSIONID, final String UID, final String STM, final int GM, final int SIZE){
        	RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("STM", STM);
			params.put("GM", GM);
			params.put("SIZE", SIZE);
			
			String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url, params, new WeiMiPactMaster.WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON responseBody) {
					JSONArray PUBMATUERSTA = new JSONArray();
					JSONArray MATS = new JSONArray();
					// Defaulting to 2 makes a response with no STATUS a failure; only 1 passes.
					int STATUS = 2;
					if(responseBody.has("STATUS")) STATUS = responseBody.getInt("STATUS");
					// Any STATUS other than 1 is reported as error code 1000 together with the
					// requested GM.
					if(STATUS==1){
						 // Unlike STATUS, both arrays are read without a has check, so a success
						 // response is expected to carry them.
						 PUBMATUERSTA = responseBody.getJSONArray("PUBMATUERSTA");
						 MATS = responseBody.getJSONArray("MATS");
						 onSuccessMessage(GM, STM, PUBMATUERSTA, MATS);
					}else 
						onFailureMessage(GM, 1000);
				}
				
				// Transport failures pass their own error code through; the message text is
				// dropped.
				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(GM,errorCode);
				}
			});
        	
        }
	}
}
