// Stand-in for the AMap SDK (com.amap.api.maps.overlay.WalkRouteOverlay): draws a walk path.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

public class WalkRouteOverlay extends RouteOverlay {

	private final WalkPath path;

	public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint target) {
		super(context);
		mAMap = amap;
		this.path = path;
		startPoint = toLatLng(start);
		endPoint = toLatLng(target);
	}

	public void addToMap() {
		for (WalkStep step : path.getSteps())
			addStep(step.getPolyline(), getWalkColor(), getWalkBitmapDescriptor());
		addStartAndEnd();
	}
}
