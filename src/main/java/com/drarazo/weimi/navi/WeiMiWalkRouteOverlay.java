/*
 * Draws an AMap walking route the same way the driving overlay does. The static route entry
 * accepts a result only when the code is 0 and at least one path exists, otherwise it shows a "no
 * reachable route" toast. On success it clears the map, draws the first path, adds a dotted
 * walk-colored connector from the searched start to the route's first point, and zooms to fit. All
 * icons, colors and the connector come from the shared WeiMiRouteOverlayLogic instance.
 */
package com.drarazo.weimi.navi;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.drarazo.weimi.location.MyLocationMaster;
import com.calrelor.sptas.ui.WeiMiToast;

public class WeiMiWalkRouteOverlay extends WalkRouteOverlay implements WeiMiRouteOverlay{
	
	/**
	 * Shared styling instance that every override below forwards to.
	 */
	private WeiMiRouteOverlayLogic logic = WeiMiRouteOverlayLogic.getInstance();
	
	@SuppressWarnings("all")
	public WeiMiWalkRouteOverlay(Context context, AMap amap,
			WalkRouteResult result) {
		// Draws only the first path; get(0) throws if the list is empty, which the static route
		// rules out.
		super(context, amap, result.getPaths().get(0), result.getStartPos(),
				result.getTargetPos());
	}

	@Override
	public BitmapDescriptor getStartBitmapDescriptor() {
		return logic.getStartBitmapDescriptor();
	}

	@Override
	public BitmapDescriptor getEndBitmapDescriptor() {
		
		return logic.getEndBitmapDescriptor();
	}

	@Override
	public BitmapDescriptor getBusBitmapDescriptor() {
		
		return logic.getBusBitmapDescriptor();
	}

	@Override
	public BitmapDescriptor getWalkBitmapDescriptor() {
		
		return logic.getWalkBitmapDescriptor();
	}

	@Override
	public BitmapDescriptor getDriveBitmapDescriptor() {
		
		return logic.getDriveBitmapDescriptor();
	}

	@Override
	public int getWalkColor() {
		 
		return logic.getWalkColor();
	}

	@Override
	public int getBusColor() {
		
		return logic.getBusColor();
	}

	@Override
	public int getDriveColor() {
		
		return logic.getDriveColor();
	}

	@Override
	public float getBuslineWidth() {
		
		return logic.getBuslineWidth();
	}

	@Override
	public Polyline addPolyline(AMap aMap, LatLonPoint start, LatLonPoint end, int color) {
		 
		return logic.addPolyline(aMap, start, end, color);
	}
	
	
	public static void route(Context context, MyLocationMaster.MyLocationLogic myLocationLogic,WalkRouteResult result, int rCode){
	    // Any non-zero code, null result or empty path list ends in the same toast with the map
	    // untouched.
	    if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0 ) {
                
            	route(context, myLocationLogic,result);
                
            } else {
                WeiMiToast.show("无可达路线");
            }
        } else {
            WeiMiToast.show("无可达路线");
        }
	}
	
	private static void route(Context context,MyLocationMaster.MyLocationLogic myLocationLogic,WalkRouteResult result){
		// The map is fetched once and reused for the overlay and the connector.
		AMap aMap = myLocationLogic.aMap();
		myLocationLogic.clear();
		WeiMiWalkRouteOverlay routeOverlay = new WeiMiWalkRouteOverlay(context, aMap, result);
		LatLonPoint latLonPoint= null;
		try{
		  // Null or empty lists throw and are swallowed, leaving latLonPoint null so the connector
		  // is skipped.
		  latLonPoint = result.getPaths().get(0).getSteps().get(0).getPolyline().get(0);
		}catch(Exception e){}
		 	routeOverlay.removeFromMap();
		 	routeOverlay.addToMap();
		 	// Connector uses the walk color, unlike the driving overlay's drive color.
		 	routeOverlay.addPolyline(aMap, result.getStartPos(), latLonPoint,  routeOverlay.getWalkColor());
		 	routeOverlay.zoomToSpan();
	}
}
