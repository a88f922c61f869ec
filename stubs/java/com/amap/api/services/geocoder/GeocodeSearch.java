// Stand-in for the AMap SDK (com.amap.api.services.geocoder.GeocodeSearch). The stand-in has no
// address data: it names the point by the area of the location setting (LocationManagerProxy)
// and its coordinates, and answers on the main thread with rCode 0.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final RegeocodeAddress address = addressOf(query.getPoint());
		ServiceThread.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
			}
		});
	}

	/** The address of a point: the configured city and the point's coordinates. */
	public static RegeocodeAddress addressOf(LatLonPoint p) {
		String city = LocationManagerProxy.getCity();
		String text = String.format(Locale.US, "%s(%.5f,%.5f)", city, p.getLatitude(), p.getLongitude());
		PoiItem here = new PoiItem(String.format(Locale.US, "%.6f_%.6f", p.getLatitude(), p.getLongitude()), p, text, city);
		here.setCityName(city);
		here.setCityCode(LocationManagerProxy.getCityCode());
		List<PoiItem> pois = new ArrayList<PoiItem>();
		pois.add(here);
		return new RegeocodeAddress(text, city, LocationManagerProxy.getCityCode(), pois);
	}
}
