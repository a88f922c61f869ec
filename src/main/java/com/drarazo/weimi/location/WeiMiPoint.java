/*
 * Serializable latitude and longitude pair that can be built empty as (0, 0), from two doubles, or
 * from an AMap LatLonPoint.
 */
package com.drarazo.weimi.location;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

public class WeiMiPoint implements Serializable {

	private static final long serialVersionUID = -8797894936877774574L;

	// 纬度
	public double latitude = 0.0;
	// 经度  
	public double longitude = 0.0;

	public WeiMiPoint() {
	}

	public WeiMiPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * p is dereferenced, so it must not be null.
	 */
	public WeiMiPoint(LatLonPoint p) {
		latitude = p.getLatitude();
		longitude = p.getLongitude();
	}

}
