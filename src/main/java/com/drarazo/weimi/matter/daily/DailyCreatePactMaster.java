/*
 * Sends a daily matter together with its highlight entry to the server and reports the outcome to
 * a listener. The request is built from the matter's fields plus the entry's fields. The response
 * updates the matter's id and start time in place before the outcome is delivered. With no
 * handler, results go straight to the listener on the calling thread; otherwise they are packed
 * into a Message and unpacked in mHandleMessage.
 */
package com.drarazo.weimi.matter.daily;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;

/**
 * <pre>
 * 网络协议器 - 普通日程花絮
 * 
 * </pre>
 */
public interface DailyCreatePactMaster extends WeiMiPactMaster {

	/**
	 * errorCode is either the transport error code or the server's STATUS value when that value is
	 * not 1.
	 */
	public interface DailyCreatePactListener {

		public void onPostSuccess(long ACTCTM,MatterHuaXuInfo huaxuInfo);

		public void onPostFailure(int errorCode,MatterHuaXuInfo huaxuInfo);

	}

	public class DailyCreatePactLogic extends WeiMiPactLogic<DailyCreatePactListener> {

		public DailyCreatePactLogic(DailyCreatePactListener _listener) {
			super(_listener);
		}

		public DailyCreatePactLogic(Looper looper, DailyCreatePactListener _listener) {
			super(looper, _listener);
		}

		final static String URL = "/wxlh/matterManage/CreateDailyMatterAction";

		/**
		 * What 0 carries ACTCTM and the entry in the bundle, and what 1 carries the error code in
		 * arg1; the keys must match the ones written by the two senders below.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {

			case 0:
				mListener.onPostSuccess(data.getLong("ACTCTM"),(MatterHuaXuInfo) data.getSerializable("huaxuInfo"));
				break;
			case 1:
				mListener.onPostFailure(msg.arg1,(MatterHuaXuInfo) data.getSerializable("huaxuInfo"));
				break;
			default:
				break;
			}
			return false;
		}

		/**
		 * Without a handler, the listener runs on the caller's thread, which is the callback
		 * thread of postData.
		 */
		final void onSuccessMessage(long ACTCTM,MatterHuaXuInfo huaxuInfo) {
			if (mHandler == null) {
				mListener.onPostSuccess(ACTCTM,huaxuInfo);
			} else {
				Bundle data = new Bundle();
				data.putSerializable("huaxuInfo", huaxuInfo);
				data.putLong("ACTCTM", ACTCTM);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Unlike the success path, the code goes in arg1 and not in the bundle.
		 */
		final void onFailureMessage(int errorCode,MatterHuaXuInfo huaxuInfo) {
			if (mHandler == null) {
				mListener.onPostFailure(errorCode,huaxuInfo);
			} else {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putSerializable("huaxuInfo", huaxuInfo);
				msg.setData(data);
				msg.what = 1;
				msg.arg1 = errorCode;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * This delegates straight to createHuaXuNoThread; it starts no thread here.
		 */
		public void createHuaXu(String SESSIONID,MatterHuaXuInfo huaxuInfo ,MatterInfo matterInfo,LocationInfo locationInfo) {
			createHuaXuNoThread(SESSIONID, huaxuInfo, matterInfo,locationInfo);
		}

		@SuppressWarnings("deprecation")
		private HashMap<String, String> getMatterRequestParams(MatterInfo minfo ,LocationInfo locationInfo) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("MATID", minfo.getId());
			params.put("MATTM", Timer.getSDFyyyyMMddHHmmssS().format(minfo.getStartTime()));
			String endtime = "";
			if (minfo.getEndTime() > 0) {
				endtime = Timer.getSDFyyyyMMddHHmmssS().format(minfo.getEndTime());
			}
			params.put("MATENDTM", endtime);
			params.put("MATSITE", minfo.getAddress());
			params.put("MATBLAT", String.valueOf(minfo.getLatitude()));
			params.put("MATBLNG", String.valueOf(minfo.getLongitude()));
			params.put("MATCONT", minfo.getContent());
			params.put("MATMIMENAME", FileInfo.getFileIds(minfo.getFileInfos()));
			params.put("MATWT", minfo.getAlertTimeDefine().value);
			params.put("MATRWT", "-1");
			params.put("MATTP", minfo.getMatterType().value + "");
			params.put("IFR", minfo.getIf_REC() + "");
			params.put("TMPLID", minfo.getTmplId());
			params.put("TMPLCT", minfo.getTmplct());
			params.put("IFACT", "0");
			params.put("INVIT", "");
			if (locationInfo != null) {
				params.put("CURBLAT", locationInfo.getLatitude() + "");
				params.put("CURBLNG", locationInfo.getLongitude() + "");
			}
			return params;
		}

		public void createHuaXuNoThread(final String SESSIONID, final MatterHuaXuInfo huaxuInfo ,final MatterInfo minfo, LocationInfo locationInfo) {
			// The matter fields go in first, then the session and entry fields are added on top.
			RequestParams params = new RequestParams(getMatterRequestParams(minfo, locationInfo));
			params.put("SESSIONID", SESSIONID);
			params.put("ACTID", huaxuInfo.getId());
			params.put("ACTCONT", huaxuInfo.getHuaXuContent());
			params.put("ACTMIMENAME", FileInfo.getFileIds(huaxuInfo.getMatterMines()));
			params.put("CID", huaxuInfo.getCreator().getCID());
			params.put("ACTTMPLCT", huaxuInfo.getTmplct());
			params.put("ACTTMPLID", huaxuInfo.getTmplId());

			WeiMiLog.web(TAG, URL, params);
			postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {
				@Override
				public void onSuccess(WeiMiJSON json) {
					/** STATUS 1 means success; anything else is reported as failure */
					int status = 2;
					// The local clock is the fallback when the response has no ACTCTM.
					long ACTIONCTM = System.currentTimeMillis();
					if (json != null) {
						if(json.has("STATUS") && !json.isNull("STATUS")){
							status = json.getInt("STATUS");
						}
						// These setters change the caller's MatterInfo in place, so the caller
						// sees the server's id and start time afterwards.
						if(json.has("MATID") && !json.isNull("MATID")){
							minfo.setId(json.getString("MATID"));
						}
						if(json.has("MATTM") && !json.isNull("MATTM")){
							String time = json.getString("MATTM");
							minfo.setStartTime(Timer.getTimestampLon(time));
						}
						if (json.has("ACTCTM") && !json.isNull("ACTCTM")) {
							ACTIONCTM = Timer.getTimestampLon(json.getString("ACTCTM"));
						} 
					}
					// The matter is attached to the entry whatever the status, so both callbacks
					// receive it.
					huaxuInfo.setMatterInfo(minfo);
					if (status == 1) {
						onSuccessMessage(ACTIONCTM, huaxuInfo);
					} else {
						// A null response or a missing STATUS reaches here with code 2.
						onFailureMessage(status, huaxuInfo);
					}
				}

				@Override
				public void onFailure(int errorCode, String result) {
					// A transport failure leaves the matter and the entry unchanged.
					onFailureMessage(errorCode, huaxuInfo);
				}
			});
		}

	}

}
