/*
 * Requests one page of matters near a location from GetPubMatterNearbyList and delivers the MATS
 * array with its page number, or an error, to a GetPubMatterNearbyListListener. requestMatterList
 * posts the session, user id, coordinates and paging values. The response callback goes through
 * onSuccessMessage or onFailureMessage. These call the listener directly when mHandler is null,
 * and otherwise post a Message (what 0 for success, 1 for error) that mHandleMessage turns back
 * into the listener call. In both cases the page number travels in arg1.
 */
package com.drarazo.weimi.matter.open;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.location.LocationInfo;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface GetPubMatterNearbyListPactMaster extends WeiMiPactMaster {
	
	public  interface  GetPubMatterNearbyListListener {
        public abstract void onSuccess(int CURPG, JSONArray MATS);
        public abstract void onError(final int CURPG, final int errorCode);
    }

	public  static class  GetPubMatterNearbyListLogic extends WeiMiPactLogic<GetPubMatterNearbyListListener>{
		
		static final String URL = "/wxlh/pubmatterManage/GetPubMatterNearbyList";
		
		static final String TAG = GetPubMatterNearbyListLogic.class.getName();

		public GetPubMatterNearbyListLogic(GetPubMatterNearbyListListener listener) {
			super(listener);
		}
		
		public GetPubMatterNearbyListLogic(Looper looper,GetPubMatterNearbyListListener listener) {
			super(looper,listener);
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// For success the whole obj is the MATS array and arg1 is the page, matching what
				// onSuccessMessage sets.
				mListener.onSuccess(msg.arg1, (JSONArray)msg.obj);
				break;
			case 1:
				mListener.onError(msg.arg1, msg.arg2);
				break;
			}
			return false;
		}
		
		final void onSuccessMessage(final int CURPG, final JSONArray MATS) {
            if (mHandler == null) {
            	mListener.onSuccess(CURPG, MATS);
            } else {
                Message msg = new Message();
                msg.arg1 = CURPG;
                msg.what = 0;
                msg.obj = MATS;
                mHandler.sendMessage(msg);
            }
        }
        
        public void onFailureMessage(final int CURPG, final int errorCode) {
            if (mHandler == null) {
            	mListener.onError(CURPG, errorCode);
            } else {
                Message msg = new Message();
                msg.arg1 = CURPG;
                msg.arg2 = errorCode;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
		
		/**
		 * locationInfo is dereferenced right away, so it must not be null; SIZE goes out under the
		 * name PSIZE.
		 */
		public void requestMatterList(String SESSIONID, 
									  String UID, 
									  LocationInfo locationInfo,
									  final int CURPG, final int SIZE) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			// Coordinates are sent as CURBLAT and CURBLNG and are read from locationInfo at call
			// time.
			params.put("CURBLAT", locationInfo.getLatitude());
			params.put("CURBLNG", locationInfo.getLongitude());
			params.put("CURPG", CURPG);
			params.put("PSIZE", SIZE);
			params.put("PACT", 3);
			
			String url = new StringBuilder(String.valueOf(WeiMiApplication.getBossWebURL())).append(URL).toString();
			postData(url, params, new WeiMiPactMaster.WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON responseBody) {
					JSONArray MATS = new JSONArray();
					// The page data is only taken when the response's STATUS is 1
					int STATUS = responseBody.getInt("STATUS");
					if(STATUS==1){
						// On success the page number comes from the response rather than from the
						// CURPG argument, so the listener sees the page the server says it
						// returned. On failure the requested CURPG is reported instead.
						int curPage = responseBody.getInt("CURPG");
						MATS = responseBody.getJSONArray("MATS");
						onSuccessMessage(curPage, MATS);
					}else 
						onFailureMessage(CURPG, 1000);
				}
				
				// Network failure keeps the transport's error code and the requested page; the
				// message text is dropped.
				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(CURPG,errorCode);
				}
			});
		}
		
	}

}
