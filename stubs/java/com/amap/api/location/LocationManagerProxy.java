// Stand-in for the AMap SDK (com.amap.api.location.LocationManagerProxy): a location device.
// The fix comes from a setting: the system properties amap.fix.lat, amap.fix.lng, amap.fix.city,
// amap.fix.citycode and amap.fix.enabled at start, or the static setFix/setProviderEnabled that a
// test or host calls. A request gets the current fix (or onProviderDisabled) on the main thread,
// and every listener still registered gets each new fix the setting is given.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private static double latitude = Double.parseDouble(System.getProperty("amap.fix.lat", "39.9087"));
	private static double longitude = Double.parseDouble(System.getProperty("amap.fix.lng", "116.3975"));
	private static String city = System.getProperty("amap.fix.city", "北京市");
	private static String cityCode = System.getProperty("amap.fix.citycode", "010");
	private static boolean enabled = Boolean.parseBoolean(System.getProperty("amap.fix.enabled", "true"));

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final List<Request> REQUESTS = new ArrayList<Request>();

	private static class Request {
		final LocationManagerProxy owner;
		final String provider;
		final AMapLocationListener listener;

		Request(LocationManagerProxy owner, String provider, AMapLocationListener listener) {
			this.owner = owner;
			this.provider = provider;
			this.listener = listener;
		}
	}

	/** Sets the device's fix and its area, and hands it to every registered listener. */
	public static synchronized void setFix(double lat, double lng, String fixCity, String fixCityCode) {
		latitude = lat;
		longitude = lng;
		city = fixCity;
		cityCode = fixCityCode;
		for (Request r : new ArrayList<Request>(REQUESTS))
			deliver(r);
	}

	/** Turns the location provider on or off; while off, requests get onProviderDisabled. */
	public static synchronized void setProviderEnabled(boolean on) {
		enabled = on;
		for (Request r : new ArrayList<Request>(REQUESTS))
			deliver(r);
	}

	public static double getLatitude() {
		return latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static String getCity() {
		return city;
	}

	public static String getCityCode() {
		return cityCode;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		Request r = new Request(this, provider, listener);
		synchronized (LocationManagerProxy.class) {
			REQUESTS.add(r);
		}
		deliver(r);
	}

	public void removeUpdates(AMapLocationListener listener) {
		synchronized (LocationManagerProxy.class) {
			for (Request r : new ArrayList<Request>(REQUESTS)) {
				if (r.owner == this && r.listener == listener)
					REQUESTS.remove(r);
			}
		}
	}

	public void destroy() {
		synchronized (LocationManagerProxy.class) {
			for (Request r : new ArrayList<Request>(REQUESTS)) {
				if (r.owner == this)
					REQUESTS.remove(r);
			}
		}
	}

	private static void deliver(final Request r) {
		final boolean on = enabled;
		final AMapLocation fix = on ? currentFix(r.provider) : null;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				synchronized (LocationManagerProxy.class) {
					if (!REQUESTS.contains(r))
						return;
				}
				if (on) {
					r.listener.onLocationChanged(fix);
				} else {
					r.listener.onProviderDisabled(r.provider);
				}
			}
		});
	}

	private static AMapLocation currentFix(String provider) {
		AMapLocation fix = new AMapLocation(null);
		fix.setProvider(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(30f);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		fix.setCity(city);
		fix.setCityCode(cityCode);
		fix.setAddress(GeocodeSearch.addressOf(new LatLonPoint(latitude, longitude)).getFormatAddress());
		return fix;
	}

}
