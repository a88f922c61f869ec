/*
 * When a broadcast arrives and a last logged-in user is stored, a background thread starts the
 * listener service with the LISTENER flag, unless the service is already running or the user has
 * logged out. The thread then rebuilds the heartbeat.
 */
package com.drarazo.weimi.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;

import org.bu.android.misc.MemoryUtil;

/**
 * 开机完成后启动监听服务并重建心跳
 * */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive( Context context, Intent intent ) {
		// A null user means no one has logged in, so the broadcast is ignored and neither the
		// service nor the heartbeat is touched.
		UserInfo userInfo = UserInfoHolder.getLastUserInfo();//有登录信息才执行
		if ( userInfo != null ) {
			toggerNoticeAndHeatBeatService( context );
		}
	}

	// 启动监听服务，并重新创建心跳
	private void toggerNoticeAndHeatBeatService( final Context context ) {
		// The service check and the heartbeat rebuild run on a new thread, so onReceive returns at
		// once.
		new Thread( new Runnable() {

			@Override
			public void run() {
				boolean serviceRun = MemoryUtil.isRun( WeiMiListenserService.class );
				if ( !serviceRun && !SystemParamHolder.isLogout() ) {//Service没有启动 &&　没有退出系统
					Intent intent = new Intent( context , WeiMiListenserService.class );
					Bundle bundle = new Bundle();
					bundle.putInt( WeiMiListenserMaster.WeiMiExtras.REQ_FLAG,
							WeiMiListenserMaster.WeiMiRequestFlags.LISTENER.ordinal() );
					intent.putExtras( bundle );
					context.startService( intent );
				}
				// This runs outside the if, so the heartbeat is cancelled and recreated even when
				// the service was already running.
				HeartBeatMaster.HeatBeatLogic.cancel();
				HeartBeatMaster.HeatBeatLogic.creater();
			}

		} ).start();
	}

}
