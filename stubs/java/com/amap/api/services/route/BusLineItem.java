// Stand-in for the AMap SDK: the line a bus step rides.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusLineItem {

	private final List<LatLonPoint> polyline;

	public BusLineItem(List<LatLonPoint> polyline) {
		this.polyline = polyline;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
