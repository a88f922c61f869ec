/*
 * Runs the settings screen's logout. The button opens a confirm dialog. On confirm, a loading
 * indicator shows and a UDP logout request goes out with the session id. Logout is then finished
 * either by a broadcast picked up by the receiver or by a five-second timer, and each of these
 * calls tologout. The receiver is registered in initUI and unregistered in onDestroy, so initUI
 * must run before onDestroy.
 */
package com.drarazo.weimi.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.misc.LogoutHolder;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuLabelValueArrow;

import java.util.Timer;
import java.util.TimerTask;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface V2SettingLogoutMaster {
	
	public class V2SettingLogoutViewHolder{
		BuLabelValueArrow bu_setting_logout_btn;
	}
	
	/**
	 * Forwards any broadcast matching the filter registered in initUI to the logic's tologout. No
	 * handler is given at registration, so onReceive runs on the main thread.
	 */
	public class V2SettingLogoutReceiver extends BroadcastReceiver{
	 private V2SettingLogoutLogic logoutlogic;
		
		public V2SettingLogoutReceiver(V2SettingLogoutLogic logoutlogic){
			this.logoutlogic=logoutlogic;
		}
		
	
		@Override
		public void onReceive(Context context, Intent intent) {
			logoutlogic.tologout();
		}
		
	}

	@SuppressLint("HandlerLeak") 
	public class V2SettingLogoutLogic extends UILogic<WeiMiActivity, V2SettingLogoutViewHolder> implements IUI{
		
		static final String TAG=V2SettingLogoutLogic.class.getName();
		
		public V2SettingLogoutLogic(WeiMiActivity t) {
			super(t, new V2SettingLogoutViewHolder());
		}
		
		/**
		 * Used only as the message what sent by the timer task; handleMessage never reads it.
		 */
		static final int logOUT=629436;
		
		Timer timer=new Timer();
		private V2SettingLogoutReceiver logoutReceiver=new V2SettingLogoutReceiver(V2SettingLogoutLogic.this);
		
		/**
		 * TimerTask.run executes on the Timer's own thread. The task therefore posts here to get
		 * back to the looper of the thread that built this logic before touching the activity.
		 */
		Handler handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				try {
					timer.cancel();
					tologout();
				} catch (Exception e) {
					WeiMiLog.e(TAG, "tologout.Exception", e);
				}
				return false;
			}
		});
		

		
		/**
		 * Hides the loading indicator only if it is showing, then hands off to LogoutHolder to end
		 * the session.
		 */
		final void tologout(){
			if(mActivity.isLoading()){
				mActivity.dismissLoading();
			}
			LogoutHolder.logout4Active();
		}
		
		@Override
		public void onClick(View arg0) {
			logout();
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			
			mViewHolder.bu_setting_logout_btn=(BuLabelValueArrow)mActivity.findViewById(R.id.bu_setting_logout_btn);
			mViewHolder.bu_setting_logout_btn.setOnClickListener(this);
			mActivity.registerReceiver(logoutReceiver,new IntentFilter("com.valnotor.weidh.logout.udp.result_ACTION"));
		}

		private void logout() {
			WeiMiAlertDailog.builder(mActivity,
					mActivity.getString(R.string.prompt_tip),
					mActivity.getString(R.string.logout_option_msg),
					new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

						@Override
						public void onConfirm(Context context,
								DialogInterface dialog) {
							dialog.dismiss();
							mActivity.showLoading();
							UdpNetworkCommUtils.logout(WeiMiApplication.getSessionId());
							timer.schedule(new TimerTask() {
								
								@Override
								public void run() {
									handler.sendEmptyMessage(logOUT);
								}
							},5000);
							
						}

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							
						}

					}).show();

		}
		
		@Override
		protected void onDestroy() {
			timer.cancel();
			mActivity.unregisterReceiver(logoutReceiver);
		}
		
	}
	
	



}
