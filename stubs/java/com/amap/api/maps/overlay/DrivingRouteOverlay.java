// Stand-in for the AMap SDK (com.amap.api.maps.overlay.DrivingRouteOverlay): draws a drive path.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

public class DrivingRouteOverlay extends RouteOverlay {

	private final DrivePath path;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint target) {
		super(context);
		mAMap = amap;
		this.path = path;
		startPoint = toLatLng(start);
		endPoint = toLatLng(target);
	}

	public void addToMap() {
		for (DriveStep step : path.getSteps())
			addStep(step.getPolyline(), getDriveColor(), getDriveBitmapDescriptor());
		addStartAndEnd();
	}
}
