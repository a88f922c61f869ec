/*
 * Drives a dialog that takes one location fix. The fix either goes to a caller-supplied listener
 * or is sent as a navigation message to the id in the dialog's arguments. The location client's
 * callbacks post messages to the UILogic handler, and mHandleMessage closes the dialog before it
 * acts on any of them. toSendLocation starts the work: it checks for a recipient and a network,
 * then initialises and starts the client with the arguments bundle. The frid and mutil values are
 * read back from the fix's extras, and the client is stopped after the first fix.
 */
package com.drarazo.weimi.location;

import android.os.Bundle;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.msg.v2.Msg_Type;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.UILogic;
import org.bu.android.misc.SystemStatusHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public interface FetchLocDFrgMaster {
	
	/**
	 * Fetches one location fix for the dialog. With a listener, the fix goes to that listener.
	 * Without one, the fix is sent to the arguments' "frid" as a navigation message and the dialog
	 * closes with a "sent" toast.
	 */
	public static class FetchLocDFrgLogic extends UILogic<FetchLocDFrg, FetchLocDFrgViewHolder>  {
		
		/**
		 * Handler code for results meant for a listener, with arg1 set to 1 for success or 0 for
		 * failure. The handler also receives -1, which shows the sent toast, and -3, whose only
		 * effect is that the dialog closes.
		 */
		private static final int FETCH_LOC_WAHT = -2;
		private static final int FETCH_LOC_ARG_SUC = 1;
		private static final int FETCH_LOC_ARG_FAIL = 0;
		FetchLocDFrgListener naviDFrgListener;
		AMapLocationClientMaster.AMapLocationClientLogic locationClientLogic;
		
		public FetchLocDFrgLogic(
				FetchLocDFrg t,FetchLocDFrgListener frgListener) {
			super(t, new FetchLocDFrgViewHolder());
			this.naviDFrgListener=frgListener;
			// Each callback branches on whether a listener was supplied, so one client serves both
			// the return path and the send path.
			this.locationClientLogic=new AMapLocationClientMaster.AMapLocationClientLogic(  t.getActivity(), new AMapLocationClientMaster.AMapLocationClientListener() {
				
				@Override
				public void onReceivePoi(LocationInfo locationData) {
				}
				

				@Override
				public void onProviderDisabled(String provider) {
					if(naviDFrgListener!=null ){
						onFailure() ;
					}else{
						// With no listener, -3 only closes the dialog, because mHandleMessage
						// dismisses it before returning.
						mHandler.sendEmptyMessage(-3) ;
					}
				}
				
				@Override
				public void onReceiveLocation(LocationInfo locationData) {
					if (naviDFrgListener!=null) {
						onSuccess(locationData);
					}else{
						try {
							Bundle bundle		= locationData.getExtras();
							boolean mutil		= bundle.getBoolean("mutil");
							String frid			= bundle.getString("frid");
							// Payload is a JSON object with two keys, for example
							// {"BLAT":31.2,"BLNG":121.5}.
							JSONStringer MSG=new JSONStringer().object().key("BLAT").value(locationData.getLatitude()).key("BLNG").value(locationData.getLongitude()).endObject();
							// The mutil flag from the arguments picks a group send over a
							// single-recipient send to the same frid.
							if(mutil){
								UdpNetworkCommUtils.sendMsgToMuilts(WeiMiApplication.getSessionId(), frid, Msg_Type.NAVI,new JSONObject(MSG.toString()));
							}else {
								UdpNetworkCommUtils.sendMsgTo(WeiMiApplication.getSessionId(), frid, Msg_Type.NAVI,new JSONObject(MSG.toString()));
							}
						} catch (JSONException e) {
							WeiMiLog.e("BaiduStatecraftService", "发送导航数据时，JSON 异常!",e);
						}
						mHandler.sendEmptyMessage(-1);
					}
					// Stops the client after the first fix on either path, so at most one result
					// is handled per start.
					locationClientLogic.stop();
				}
				
			});
			// Initialised here with no arguments; toSendLocation initialises it again with the
			// real bundle before starting.
			locationClientLogic.initUI(null);
		}
		
		@Override
		public boolean mHandleMessage(Message msg) {
			// Runs before any check, so every message closes the dialog, even codes that are then
			// ignored.
			mActivity.dismissAllowingStateLoss();
			if(msg.what==-1){
				WeiMiToast.show("已发送");
				return false ;
			}
			if(msg.what!=FETCH_LOC_WAHT){
				return false ;
			}
			int flag = msg.arg1 ;
			if(flag==FETCH_LOC_ARG_SUC){
				LocationInfo locationData=(LocationInfo)msg.obj;
				// A fix of exactly 0,0 counts as no fix and is reported through onProviderDisabled
				// with ERROR_MSG.
				if(locationData.getLatitude()==0 && locationData.getLongitude()==0){
					naviDFrgListener.onProviderDisabled(locationClientLogic.getProvider(), ERROR_MSG);
					return false ;
				}
				naviDFrgListener.onReceiveLocation(locationData, naviDFrgListener.getExtraData());
			}else if(flag==FETCH_LOC_ARG_FAIL){
				naviDFrgListener.onProviderDisabled(locationClientLogic.getProvider(), ERROR_MSG);
			}
			
			return false;
		}
		
		private final static String ERROR_MSG="无法获得您的位置，原因可能为：\n1、漫记没有权限访问您的位置，请先退出漫记，在系统设置或者安全软件中，授权漫记访问您的位置。\n2、没有开启网络" ;
		
		final void onFailure()
		{
			Message msg=new Message();
			msg.arg1=FETCH_LOC_ARG_FAIL;
			msg.what=FETCH_LOC_WAHT;
			mHandler.sendMessage(msg);
		}

		final void onSuccess(final LocationInfo locationData)
		{
			Message msg=new Message();
			msg.obj=locationData;
			msg.arg1=FETCH_LOC_ARG_SUC;
			msg.what=FETCH_LOC_WAHT;
			mHandler.sendMessage(msg) ;
		}
		
		
        /**
         * With no network, a listener gets the failure path. Without a listener, the error is
         * shown and the dialog closes later. A fetch dialog that the framework recreated has lost its
         * listener and has no recipient, so it closes at once.
         */
        protected void toSendLocation(Bundle bundle) {
        	if (naviDFrgListener == null && bundle.getString("frid") == null) {
        		mHandler.sendEmptyMessage(-3) ;
        		return  ;
        	}
        	if (!SystemStatusHelper.isNetworkAvailable()) {
        		if(naviDFrgListener!=null){
        			onFailure() ;
        			return  ;
        		}
        		this.mActivity.weiMiLoadingTip.error(mActivity.getString(R.string.login_network_killed));
        		// The 2000 ms delay keeps the network error visible for about two seconds before
        		// the dialog closes.
        		mHandler.sendEmptyMessageDelayed(-3, 2000) ;
        		return  ;
			}
        	locationClientLogic.initUI(bundle);
        	locationClientLogic.start( bundle) ;
        }
        
	}
	
	public static class FetchLocDFrgViewHolder  {
	}
	
	/**
	 * Base listener whose defaults only log; callers override it. getExtraData builds a new empty
	 * Bundle on each call, and that bundle is passed along with the fix.
	 */
	public static class FetchLocDFrgListener {
		
		public Bundle getExtraData(){
			return new Bundle() ;
		}
		
		public void onReceiveLocation(LocationInfo locationData,Bundle bundle) {
			WeiMiLog.d("FetchLocDFrg", "LocationInfo..." +locationData);
		}


		public void onProviderDisabled(String provider,String msg) {
			WeiMiLog.d("FetchLocDFrg", "Disabled..." + provider);
		}
	}
	
}
