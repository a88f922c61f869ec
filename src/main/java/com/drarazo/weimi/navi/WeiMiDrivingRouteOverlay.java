/*
 * Draws an AMap driving route for the current map and location helper. The static route entry
 * accepts a search result only when the result code is 0 and at least one path exists; otherwise
 * it shows a "no reachable route" toast. On success it clears the map, builds an overlay for the
 * first path, adds it, draws a dotted connector from the requested start to the first point of the
 * route, and zooms to fit. Every icon, color and connector polyline comes from the shared
 * WeiMiRouteOverlayLogic instance.
 */
package com.drarazo.weimi.navi;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.drarazo.weimi.location.MyLocationMaster;
import com.calrelor.sptas.ui.WeiMiToast;

public class WeiMiDrivingRouteOverlay extends DrivingRouteOverlay implements WeiMiRouteOverlay {
    
    /**
     * Shared styling instance; each override below forwards to it, so driving and walking overlays
     * draw alike.
     */
    private WeiMiRouteOverlayLogic logic = WeiMiRouteOverlayLogic.getInstance();
    
    @SuppressWarnings("unchecked")
    public WeiMiDrivingRouteOverlay(Context context, AMap amap,
    		DriveRouteResult result) {
    	// Only the first path is drawn, so the result must hold at least one path or get(0)
    	// throws; the static route checks this before constructing.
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

    /**
     * Returns null and draws nothing when either point is null.
     */
    @Override
    public Polyline addPolyline(AMap aMap, LatLonPoint start, LatLonPoint end,
            int color) {
        return logic.addPolyline(aMap, start, end, color);
    }

    
    public static void route(Context context, MyLocationMaster.MyLocationLogic myLocationLogic,DriveRouteResult result, int rCode){
	    // Any code other than 0, a null result or an empty path list all end in the same toast,
	    // and the map is left as it was.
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
	
	private static void route(Context context, MyLocationMaster.MyLocationLogic myLocationLogic,DriveRouteResult result){
		// Clearing first removes earlier routes and markers so only this result remains on screen.
		myLocationLogic.clear();
		WeiMiDrivingRouteOverlay routeOverlay = new WeiMiDrivingRouteOverlay(context, myLocationLogic.aMap(), result);
		LatLonPoint latLonPoint = null;
		try{
			// A null or empty list at any level throws and is swallowed, leaving latLonPoint null;
			// the connector call below then draws nothing.
			latLonPoint = result.getPaths().get(0).getSteps().get(0).getPolyline().get(0);
		}catch(Exception e){}
		routeOverlay.removeFromMap();
		routeOverlay.addToMap();
		// Dotted drive-colored link from the searched start point to where the first step begins,
		// bridging the gap between the origin and the drawn road.
		routeOverlay.addPolyline(myLocationLogic.aMap(), result.getStartPos(), latLonPoint,  routeOverlay.getDriveColor());
		// Runs after the route is added so the camera fits the drawn lines.
		routeOverlay.zoomToSpan();
	}
}
