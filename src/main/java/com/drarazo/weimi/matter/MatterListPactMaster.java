/*
 * Requests the matter main list from the server and passes the outcome to a
 * MatterListPactListener. requestMatterList posts the session, user, sync time (STM), pull mode
 * (GM) and page size. The response handler reads STATUS, STM, NUMS and three arrays, and only
 * STATUS 1 counts as success. The result is delivered to the listener directly when there is no
 * handler; otherwise it is packed into a Message and unpacked in mHandleMessage on the handler's
 * thread. paserMatterInfos turns a MATS array into MatterInfo objects for callers.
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

public interface MatterListPactMaster extends WeiMiPactMaster {

	public interface MatterListPactListener {
		void onSuccess(int GM, int NUMS, String STM,
				JSONArray MATS, JSONArray INVTSTA, JSONArray FAVSTA);

		void onError(int GM, int errorCode);
	}

	/**
	 * 信事列表 <br/>
	 * /wxlh/matterManage/GetMatterMainList
	 * 
	 *
	 */
	class MatterListPactLogic extends
			WeiMiPactMaster.WeiMiPactLogic<MatterListPactListener> {
		final static String URL = "/wxlh/matterManage/GetMatterMainList";

		public MatterListPactLogic(Looper looper, MatterListPactListener l) {
			super(looper, l);
		}

		public MatterListPactLogic(MatterListPactListener l) {
			super(l);		
		}

		@Override
		protected boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			// what 0 is success and 1 is failure, matching the codes set in onSuccessMessage and
			// onFailureMessage; the obj indexes must match the array order built there.
			case 0:
				Object[] obj = (Object[]) msg.obj;
				mListener.onSuccess(msg.arg1, msg.arg2, (String) obj[0],
						(JSONArray) obj[1], (JSONArray) obj[2],
						(JSONArray) obj[3]);
				break;
			case 1:
				mListener.onError(msg.arg1, msg.arg2);
				break;

			}
			return false;
		}

		public static List<MatterInfo> paserMatterInfos(JSONArray jsonArray,String cuid) {
			List<MatterInfo> rsts = new ArrayList<MatterInfo>();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					MatterInfo info = MatterInfo.paser4Synchronous(jsonArray.optJSONObject(i));
					// Matters whose state is 3 are left out of the result; a null array gives an
					// empty list.
					if(info.getState() != 3){
						rsts.add(info);						
					}
				}
				return rsts;
			}
			return rsts;
		}

		/**
		 * Parameter order here is STM before NUMS, while the listener's onSuccess takes NUMS
		 * before STM, so callers must not swap them.
		 */
		final void onSuccessMessage(int GM, String STM, int NUMS,
				JSONArray MATS, JSONArray INVTSTA, JSONArray FAVSTA) {
			if (mHandler == null) {
				mListener.onSuccess(GM, NUMS, STM, MATS, INVTSTA, FAVSTA);
			} else {
				// A Message carries only two int fields, so GM and NUMS go into arg1 and arg2, and
				// STM and the three arrays go into obj as one array.
				Object[] obj = new Object[] { STM, MATS, INVTSTA, FAVSTA };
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
		 * 信事列表
		 * 
		 * @param UID
		 * @param STM
		 * @param GM
		 *            0:下拉 1:上拉 9:刷新
		 * @param SIZE
		 */
		public void requestMatterList(final String SESSIONID, final String UID,
				final String STM, final int GM, final int SIZE) {
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("UID", UID);
			params.put("STM", STM);
			// For an upward pull (GM 1), if no updated matters are counted for the user, the
			// stored sync time is cleared and STM is sent empty, overriding the caller's STM.
			if (GM == 1) {// 如果没有同步的数据,则重置同步时间
				int count = MatterInfoHolder.countUpdated(UID);
				if (count <= 0) {
					CustomerParamHolder.saveMatterListSynchronousTime("",
							UID);
					params.put("STM", "");
				}
			}
			params.put("GM", GM);// SUB:0;UP:1;RESTART:9
			params.put("SIZE", SIZE);

			String url = WeiMiApplication.getBossWebURL() + URL;

			postData(url, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					// Default status 2 means a null response or a missing STATUS counts as
					// failure; STM falls back to the requested value and the arrays to empty ones,
					// so the listener never receives null arrays.
					int status = 2;
					String STM_new = STM;
					int NUMS = 0;
					JSONArray MATS = new JSONArray();
					JSONArray INVTSTA = new JSONArray();
					JSONArray FAVSTA = new JSONArray();
					if (json != null) {
						if (json.has("STATUS") && !json.isNull("STATUS"))
							status = json.getInt("STATUS");
						if (json.has("STM") && !json.isNull("STM"))
							STM_new = json.getString("STM");
						if (json.has("NUMS") && !json.isNull("NUMS"))
							NUMS = json.getInt("NUMS");
						if (json.has("MATS") && !json.isNull("MATS"))
							MATS = json.getJSONArray("MATS");
						if (json.has("INVTSTA") && !json.isNull("INVTSTA"))
							INVTSTA = json.getJSONArray("INVTSTA");
						if (json.has("FAVSTA") && !json.isNull("FAVSTA"))
							FAVSTA = json.getJSONArray("FAVSTA");
					}
					// A status other than 1 is passed on as the error code, so STATUS 0 becomes
					// onError(GM, 0); transport failures report their own code the same way.
					if (status == 1)
						onSuccessMessage(GM, STM_new, NUMS, MATS, INVTSTA,
								FAVSTA);
					else
						onFailureMessage(GM, status);
				}

				@Override
				public void onFailure(int errorCode, String message) {
					onFailureMessage(GM, errorCode);
				}
			});
		}

	}
}
