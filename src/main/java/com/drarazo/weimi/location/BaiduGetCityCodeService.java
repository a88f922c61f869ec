/*
 * Runs a one-shot location fix as a started service. onCreate creates the AMap location logic and
 * starts updates. The first reported fix saves its city code and broadcasts its address, and the
 * service then stops itself, which stops location updates in onDestroy.
 */
package com.drarazo.weimi.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.IBinder;

import com.drarazo.weimi.app.WeiMiService;
import com.drarazo.weimi.db.CustomerParamHolder;

@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class BaiduGetCityCodeService extends WeiMiService implements AMapLocationClientMaster {

	private AMapLocationClientMaster.AMapLocationClientLogic locationClientLogic = null;
	
	private void startBaiduMapManager() {  
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		startBaiduMapManager();
		
		locationClientLogic = new AMapLocationClientLogic(BaiduGetCityCodeService.this, new AMapLocationClientListener(){
			@Override
			public void onReceiveLocation(LocationInfo locationData) {
				sendLocation(locationData);
			}
		});
		
		locationClientLogic.initUI(null);
		locationClientLogic.start();
	}
	
	private void sendLocation(final LocationInfo locationData) {
		toGetCurrentLoactinFixed(locationData);
		// Only the first fix is used; stopping here leads to onDestroy, which removes the location
		// updates.
		stopSelf();
	}
	
	private void toGetCurrentLoactinFixed(final LocationInfo locationData) {
		// The city code is the fixed-line area code that UdpNetworkCommUtils prefixes.
		CustomerParamHolder.saveFixedPhoneCode(locationData.getCityCode());
		sendBroadcast(new Intent("com.valnotor.weidh.location.address").putExtra("addr", locationData.getAddr()));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		locationClientLogic.stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means clients cannot bind; the service is only ever started.
		return null;
	}
	
}
