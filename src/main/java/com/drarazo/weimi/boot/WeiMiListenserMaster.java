/*
 * Shared contract for the listener service: intent extra keys, request flags, and the logic object
 * that the service delegates to. The logic registers a phone-state listener and a connectivity
 * receiver. When either one reports a live connection, it reconnects UDP and fetches offline info
 * for the current session and user, provided a server IP and port are stored.
 */
package com.drarazo.weimi.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.drarazo.weimi.app.WeiMiService;
import com.drarazo.weimi.data.NetworkDataFetchHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.StringUtils;

public interface WeiMiListenserMaster {

	/**
	 * These keys are used both by the receivers and the application that build service intents and
	 * by onStartCommand, which reads them.
	 */
	public interface WeiMiExtras {
		public static final String REQ_FLAG = "REQ_FLAG";
		public static final String CALL_OUT = "call_out";
		public static final String PHONE_NUMBER = "number";
	}

	/**
	 * Flags travel between components as ordinal() ints, so changing the order of these constants
	 * changes what any sent value means.
	 */
	public enum WeiMiRequestFlags { // 微迷Service请求Flag
		LISTENER, WEI_ZI, NAVI_MESSAGE
	}

	public static class WeiMiListenViewHolder {

	}

	public static class WeiMiListenLogic extends
			UILogic<WeiMiService, WeiMiListenViewHolder> implements IUI {

		private TelephonyManager telephonyManager;

		private PhoneStateListener phoneStateListener = new WeiMiPhoneStateListener();

		private NetWorkStateReceiver connectivityReceiver = new NetWorkStateReceiver();

		public WeiMiListenLogic( WeiMiService mActivity ) {
			super( mActivity, new WeiMiListenViewHolder() );

		}

		@Override
		public void onClick( View view ) {

		}

		/**
		 * Must run before onCreate, because register uses telephonyManager, which is set only
		 * here.
		 */
		@Override
		public void initUI( Bundle bundleIn, Object... bundleOut ) {
			telephonyManager = (TelephonyManager) mActivity
					.getSystemService( Context.TELEPHONY_SERVICE );
		}

		public void onCreate() {
			register();
		}

		/**
		 * @param intent
		 * @param flags
		 * @param startId
		 *            处理程序启动或者更新
		 * */
		public void onStartCommand( Intent intent, int flags, int startId ) {
			// A null intent, or one with no extras, is ignored.
			if ( intent == null || intent.getExtras() == null )
				return;
			Bundle bundle = intent.getExtras();
			if ( bundle.containsKey( WeiMiListenserMaster.WeiMiExtras.REQ_FLAG ) ) {
				int requestFlag = bundle
						.getInt( WeiMiListenserMaster.WeiMiExtras.REQ_FLAG );
				if ( requestFlag != WeiMiRequestFlags.NAVI_MESSAGE.ordinal() ) {
					requestFlag = bundle
							.getInt( WeiMiListenserMaster.WeiMiExtras.REQ_FLAG );
					if ( requestFlag == WeiMiRequestFlags.LISTENER.ordinal() ) {

					}
					else {

					}
				}
			}
		}

		@Override
		public void onDestroy() {
			unregister();
		}

		private void registerConnectivityReceiver() {
			// The two LISTEN_ constants are separate bits, so adding them gives the same mask as
			// OR-ing them and subscribes to both call-state and data-connection events.
			telephonyManager.listen( phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE
							+ PhoneStateListener.LISTEN_DATA_CONNECTION_STATE );
			IntentFilter filter = new IntentFilter();
			filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
			mActivity.registerReceiver( connectivityReceiver, filter );
		}

		private void unRegisterConnectivityReceiver() {
			// LISTEN_NONE stops both subscriptions made in registerConnectivityReceiver.
			telephonyManager.listen( phoneStateListener,
					PhoneStateListener.LISTEN_NONE );
			// unregisterReceiver expects the receiver to be registered already, so this relies on
			// onDestroy following the register call made in onCreate.
			mActivity.unregisterReceiver( connectivityReceiver );
		}

		private void register() {
			registerConnectivityReceiver();
		}

		private void unregister() {
			unRegisterConnectivityReceiver();
		}

		// 网络连接正常 , 连接UDP服务器
		private void networkConnected() {
			// Both the phone listener and the connectivity receiver call this, so it can run more
			// than once when the network changes. It does nothing until a server IP and a non-zero
			// port are stored.
			boolean nullIP = StringUtils.isEmpty( WeiMiApplication
					.getServerIP() );
			if ( nullIP || WeiMiApplication.getServerPort() == 0 ) {
				return;
			}
			// The UDP connection is rebuilt first; offline info is then requested with the stored
			// session id and the current user id.
			UdpNetworkCommUtils.reconnect();
			NetworkDataFetchHolder
					.fetchOffInfo( WeiMiApplication.getSessionId(),
							WeiMiApplication.getCurrentUserInfo().getId() );
		}

		private class WeiMiPhoneStateListener extends PhoneStateListener {

			final String TAG = WeiMiPhoneStateListener.class.getName();

			@Override
			public void onCallStateChanged( int state, String incomingNumber ) {
				// Call-state changes are only logged; none of them changes any state.
				switch ( state ) {
				case TelephonyManager.CALL_STATE_IDLE:
					/** 停止状态 */
					WeiMiLog.i( TAG, "挂掉电话" );
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					/** 响铃状态 */
					String number = PhoneHolder.getPhone( incomingNumber );
					WeiMiLog.i( TAG, "来电了..." + number );
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					/** 接听状态 或者 外拨状态*/
					WeiMiLog.i( TAG, "电话呼出,或者接通电话" );
					break;
				default:
					break;
				}
			}

			@Override
			public void onDataConnectionStateChanged( int state ) {
				super.onDataConnectionStateChanged( state );

				WeiMiLog.d( TAG, "3G网络连接有变化...当前状态：" + getState( state ) );

				// Only the connected state triggers a reconnect; disconnecting, connecting and
				// suspended states are only logged.
				if ( state == TelephonyManager.DATA_CONNECTED ) {
					networkConnected();
				}
			}

			/** 3G网络连接状态描述 */
			private String getState( int state ) {
				// These cases match TelephonyManager's DATA_ constants, and any other value is
				// reported as unknown.
				switch ( state ) {
				case 0:
					return "DATA_DISCONNECTED";
				case 1:
					return "DATA_CONNECTING";
				case 2:
					return "DATA_CONNECTED";
				case 3:
					return "DATA_SUSPENDED";
				default:
					return "DATA_<UNKNOWN>";
				}
			}
		}
		
		private class NetWorkStateReceiver extends BroadcastReceiver {

			final String TAG = NetWorkStateReceiver.class.getName();

			@Override
			public void onReceive( Context context, Intent intent ) {
				String action = intent.getAction();

				WeiMiLog.d( TAG, "action=" + action );

				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService( Context.CONNECTIVITY_SERVICE );
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();

				// A null active network means no connection, so it is only logged.
				if ( activeNetInfo != null ) {
					WeiMiLog.d( TAG, "Network Type  = "
							+ activeNetInfo.getTypeName() + ";State = "
							+ activeNetInfo.getState() );
					// Only a connected active network calls networkConnected; a network that is
					// present but not connected is only logged.
					if ( activeNetInfo.isConnected() ) {
						WeiMiLog.i( TAG, "已经连接上" );
						networkConnected();
					}
				}
				else {
					WeiMiLog.i( TAG, "连接不可用" );
				}
			}
		}

	}

}
