// Stand-in for the AMap SDK (com.amap.api.services.route.DriveStep): one leg of a path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {

	private final List<LatLonPoint> polyline;

	public DriveStep(List<LatLonPoint> polyline) {
		this.polyline = polyline;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
