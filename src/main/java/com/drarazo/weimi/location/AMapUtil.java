package com.drarazo.weimi.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;

/**
 * Conversions between the AMap map, search and location types and LocationInfo.
 */
public class AMapUtil {

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	public static LatLng convertToLatLng(LocationInfo locationInfo) {
		return new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
	}

	public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}

	public static LocationInfo convert2LocationInfo(AMapLocation location) {
		return convert2LocationInfo(new LocationInfo(), location);
	}

	/**
	 * A new LocationInfo with the fix's position, address and city. The extras of base are kept,
	 * since callers carry their request in them.
	 */
	public static LocationInfo convert2LocationInfo(LocationInfo base, AMapLocation location) {
		LocationInfo info = new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAddress());
		info.putExtras(base.getExtras());
		info.setCity(location.getCity());
		info.setCityCode(location.getCityCode());
		return info;
	}

	/**
	 * A new LocationInfo for a reverse-geocoded point, keeping the extras of base.
	 */
	public static LocationInfo convert2LocationInfo(LocationInfo base, double lat, double lng, RegeocodeAddress address) {
		LocationInfo info = new LocationInfo(lat, lng, address.getFormatAddress());
		info.putExtras(base.getExtras());
		info.setCity(address.getCity());
		info.setCityCode(address.getCityCode());
		return info;
	}
}
