/*
 * Wraps the AMap location proxy in a UI logic object that forwards fixes to a listener. initUI or
 * start obtains the proxy, and start requests updates from the provider named by getProvider. Each
 * AMapLocation fix is merged into one shared LocationInfo before it is passed on. Only AMap fixes
 * and provider-disabled events reach the listener; the other callbacks are only logged. stop
 * releases the proxy, so a later start obtains a new one.
 */
package com.drarazo.weimi.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.drarazo.weimi.debug.WeiMiLog;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface AMapLocationClientMaster {
	/**
	 * Callbacks default to doing nothing, so a subclass overrides only those it needs.
	 */
	public abstract class AMapLocationClientListener {
		public void onReceiveLocation(LocationInfo locationData) {
		}

		public void onReceivePoi(LocationInfo locationData) {
		}

		public void onProviderDisabled(String provider) {
		}
	}

	public class AMapLocationClientLogic extends UILogic<Context, AMapLocationClientListener> implements IUI, AMapLocationListener {

		private LocationManagerProxy aMapLocManager = null;

		public AMapLocationClientLogic(Context t, AMapLocationClientListener v) {
			super(t, v);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			aMapLocManager = LocationManagerProxy.getInstance(mActivity);
		}

		/**
		 * Reused across fixes: each new AMapLocation is passed with it to
		 * AMapUtil.convert2LocationInfo, and the result replaces it.
		 */
		private LocationInfo locationData = new LocationInfo();
		
		public void start(Bundle extras) {
			// Extras are added to the shared LocationInfo before updates begin, so the first fix
			// is merged into an object that already holds them.
			locationData.putExtras(extras);
			start();
		}
		
		public void start() {
			if (aMapLocManager == null)
				aMapLocManager = LocationManagerProxy.getInstance(mActivity);
			aMapLocManager.setGpsEnable(true);
			// 每2000毫秒或移动10米请求一次定位
			aMapLocManager.requestLocationData(getProvider(), 1 * 2 * 1000, 10, this);
		}
		
		public String getProvider(){
			return "lbs";
		}

		public void stop() {
			if (aMapLocManager != null) {
				aMapLocManager.removeUpdates(this);
				aMapLocManager.destroy();
			}
			// Set to null so that start obtains a fresh proxy instead of reusing a destroyed one.
			aMapLocManager = null;
		}

		@Override
		public void onLocationChanged(Location location) {
			WeiMiLog.i(TAG, "onLocationChanged." + location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			WeiMiLog.i(TAG, "onStatusChanged." + provider + ";status." + status);
		}

		@Override
		public void onProviderEnabled(String provider) {
			WeiMiLog.i(TAG, "onProviderEnabled." + provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			WeiMiLog.i(TAG, "onProviderDisabled." + provider);
			mViewHolder.onProviderDisabled(provider);
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			WeiMiLog.i(TAG, "onLocationChanged." + location);
			if (location != null) {
				locationData = AMapUtil.convert2LocationInfo(locationData, location);
				
				mViewHolder.onReceiveLocation(locationData);
			}
		}
	}
}
