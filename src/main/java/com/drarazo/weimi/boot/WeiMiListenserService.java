/*
 * An unbound Android service that passes its create, start and destroy calls to a WeiMiListenLogic
 * instance created in onCreate.
 */
package com.drarazo.weimi.boot;

import android.content.Intent;
import android.os.IBinder;

import com.drarazo.weimi.app.WeiMiService;

public class WeiMiListenserService extends WeiMiService implements
		WeiMiListenserMaster {

	private WeiMiListenLogic weiMiListenLogic;

	@Override
	public IBinder onBind( Intent intent ) {
		// Returning null means clients cannot bind; the service is used only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		weiMiListenLogic = new WeiMiListenLogic( this );
		// initUI has to run before the logic's onCreate, because registering the listeners uses
		// the TelephonyManager that initUI looks up.
		weiMiListenLogic.initUI( null );
		weiMiListenLogic.onCreate();
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		weiMiListenLogic.onStartCommand( intent, flags, startId );
		// The return value comes from the parent class, so the restart behaviour is whatever
		// WeiMiService chooses.
		return super.onStartCommand( intent, flags, startId );
	}

	@Override
	public void onDestroy() {
		weiMiListenLogic.onDestroy();
		super.onDestroy();
	}

}
