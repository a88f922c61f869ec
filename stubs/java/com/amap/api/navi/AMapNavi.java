// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNavi): a navigation engine with no
// road data. A drive route is the straight line between the first start and the last end point;
// starting navigation announces it. Every listener it is given is kept, and all callbacks arrive
// on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapNavi {

	public static final int GPSNaviMode = 1;
	public static final int EmulatorNaviMode = 2;

	/** Driving strategies, 0 to 5 in this order. */
	public static final int DrivingDefault = 0;
	public static final int DrivingSaveMoney = 1;
	public static final int DrivingShortDistance = 2;
	public static final int DrivingNoExpressways = 3;
	public static final int DrivingFastestTime = 4;
	public static final int DrivingAvoidCongestion = 5;

	private static AMapNavi instance;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private int emulatorSpeed = 60;
	private float routeLength = -1;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null)
			instance = new AMapNavi();
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The speed is only stored; this stub moves nothing, unlike the SDK's emulator mode.
	 */
	public void setEmulatorNaviSpeed(int speed) {
		emulatorSpeed = speed;
	}

	/**
	 * wayPoints is ignored in this stub, whereas the SDK routes through them.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		final boolean ok = from != null && to != null && !from.isEmpty() && !to.isEmpty() && strategy >= DrivingDefault
				&& strategy <= DrivingAvoidCongestion;
		routeLength = ok ? distance(from.get(0), to.get(to.size() - 1)) : -1;
		main.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					if (ok)
						l.onCalculateRouteSuccess();
					else
						l.onCalculateRouteFailure(1);
				}
			}
		});
		return ok;
	}

	/**
	 * Only onStartNavi and one text arrive here; the SDK goes on with location, guidance and
	 * arrival callbacks.
	 */
	public boolean startNavi(final int mode) {
		if (routeLength < 0)
			return false;
		final String text = String.format(Locale.CHINA, "开始导航，全程约%.1f公里", routeLength / 1000f);
		main.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					l.onStartNavi(mode);
					l.onGetNavigationText(1, text);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listeners.clear();
		synchronized (AMapNavi.class) {
			if (instance == this)
				instance = null;
		}
	}

	private static float distance(NaviLatLng a, NaviLatLng b) {
		double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (6371000.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
	}
}
