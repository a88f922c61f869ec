// Stand-in for the AMap SDK (com.amap.api.maps.overlay.BusRouteOverlay): draws a bus path.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;

public class BusRouteOverlay extends RouteOverlay {

	private final BusPath path;

	public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint target) {
		super(context);
		mAMap = amap;
		this.path = path;
		startPoint = toLatLng(start);
		endPoint = toLatLng(target);
	}

	public void addToMap() {
		// Only bus lines are drawn; the SDK overlay also draws each step's walk.
		for (BusStep step : path.getSteps()) {
			if (step.getBusLine() != null)
				addStep(step.getBusLine().getPolyline(), getBusColor(), getBusBitmapDescriptor());
		}
		addStartAndEnd();
	}
}
