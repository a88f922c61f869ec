/*
 * Draws the first path of an AMap bus route result on the map, taking its icons, colours and line
 * width from the shared WeiMiRouteOverlayLogic instance. The public route method checks the search
 * return code and the result, and shows a "no route" toast on any failure. Otherwise it clears the
 * map through MyLocationLogic, adds the overlay, and draws one more line from the start point to
 * the first point of the first step's bus line. It then zooms the map to fit the route.
 */
package com.drarazo.weimi.navi;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.drarazo.weimi.location.MyLocationMaster;
import com.calrelor.sptas.ui.WeiMiToast;

public class WeiMiBusRouteOverlay extends BusRouteOverlay implements WeiMiRouteOverlay {

    private WeiMiRouteOverlayLogic logic = WeiMiRouteOverlayLogic.getInstance();

    public WeiMiBusRouteOverlay(Context context, AMap amap, BusRouteResult busRouteResult) {
        // Always uses path 0, so the result must contain at least one path; the public route
        // method checks this before building the overlay.
        super(context, amap, busRouteResult.getPaths().get(0), busRouteResult.getStartPos(), busRouteResult.getTargetPos());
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
    public Polyline addPolyline(AMap aMap, LatLonPoint startPoint, LatLonPoint endPoint, int color) {
        return logic.addPolyline(aMap, startPoint, endPoint, color);
    }

    /**
     * rCode 0 means the search succeeded; a non-zero code and a result with no paths get the same
     * toast.
     */
    public static void route(Context context, MyLocationMaster.MyLocationLogic myLocationLogic, BusRouteResult busRouteResult, int rCode) {

        if (rCode == 0) {
            if (busRouteResult != null && busRouteResult.getPaths() != null && busRouteResult.getPaths().size() > 0) {
                route(context, myLocationLogic, busRouteResult);
            } else {
                WeiMiToast.show("无可达路线");
            }
        } else {
            WeiMiToast.show("无可达路线");
        }
    }

    /**
     * Does no checks of its own and depends on the caller having confirmed that at least one path
     * exists.
     */
    static void route(Context context, MyLocationMaster.MyLocationLogic myLocationLogic, BusRouteResult busRouteResult) {

        myLocationLogic.clear();

        WeiMiBusRouteOverlay busRouteOverlay = new WeiMiBusRouteOverlay(context, myLocationLogic.aMap(), busRouteResult);

        LatLonPoint point = null;
        // Any failure along this chain, such as a first step with no bus line or an empty
        // polyline, leaves point null.
        try {
            point = busRouteResult.getPaths().get(0).getSteps().get(0).getBusLine().getPolyline().get(0);
        } catch (Exception e) {
        }

        busRouteOverlay.removeFromMap();
        busRouteOverlay.addToMap();
        // The extra line joins the route start to the first bus-line point in the bus colour, and
        // is drawn even when that point lookup failed.
        busRouteOverlay.addPolyline(myLocationLogic.aMap(), busRouteResult.getStartPos(), point, busRouteOverlay.getBusColor());
        busRouteOverlay.zoomToSpan();
    }

}
