/*
 * Declares the styling hooks a route overlay supplies: start, end and per-mode icons, per-mode
 * colors, a line width, and a two-point connector polyline. WeiMiRouteOverlayLogic implements all
 * of them once and is handed out as one shared instance. The driving and walking overlays hold
 * that instance and forward every override to it, so the look of all routes is set in this one
 * class. Icons are loaded from drawable resources and colors are fixed hex values.
 */
package com.drarazo.weimi.navi;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.drarazo.weimi.location.AMapUtil;
import com.calrelor.sptas.R;

public interface WeiMiRouteOverlay{

	public BitmapDescriptor getStartBitmapDescriptor();

    public BitmapDescriptor getEndBitmapDescriptor();
    
    public BitmapDescriptor getBusBitmapDescriptor();

    public BitmapDescriptor getWalkBitmapDescriptor() ;

    public BitmapDescriptor getDriveBitmapDescriptor();

    public int getWalkColor();

    public int getBusColor();

    public int getDriveColor();

    public float getBuslineWidth();
    
    public Polyline addPolyline(AMap aMap, LatLonPoint start, LatLonPoint end,
            int color);
    
    public static class WeiMiRouteOverlayLogic implements WeiMiRouteOverlay{
    	private static WeiMiRouteOverlayLogic instance = null;
		/**
		 * Created on the first call and returned on every later call.
		 */
		public static WeiMiRouteOverlayLogic getInstance(){
			if(instance == null)
				instance = new WeiMiRouteOverlayLogic();
			return instance;
		}

		private WeiMiRouteOverlayLogic() { }
        /**
         * Width of 8 used both for connector polylines and as the bus line width.
         */
        private static  float LINE_WIDHT  = 8f;   

        @Override
        public Polyline addPolyline(AMap aMap, LatLonPoint start, LatLonPoint end,int color) {
            // Either point may be null when the caller could not read the route's first point; the
            // method then returns null instead of adding a line.
            if (start != null && end != null) {
            	// Search-side LatLonPoint values are converted to map LatLng values; the line is
            	// dotted and geodesic.
            	return aMap.addPolyline(new PolylineOptions()
                        .add(AMapUtil.convertToLatLng(start), 
                        	 AMapUtil.convertToLatLng(end))
                        .width(LINE_WIDHT).setDottedLine(true).geodesic(true)
                        .color(color));
            } 
            return null;
        }
        
        @Override
        public BitmapDescriptor getStartBitmapDescriptor() {
            // Each call builds a new descriptor from the drawable resource.
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.amap_start);
        }

        @Override
        public BitmapDescriptor getEndBitmapDescriptor() {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.amap_end);
        }

        @Override
        public BitmapDescriptor getBusBitmapDescriptor() {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.amap_bus);
        }

        @Override
        public BitmapDescriptor getWalkBitmapDescriptor() {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.amap_man);
        }

        @Override
        public BitmapDescriptor getDriveBitmapDescriptor() {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.amap_car);
        }

        @Override
        public int getWalkColor() {
            // parseColor turns a "#rrggbb" string into an opaque ARGB int.
            return Color.parseColor("#3dd97f");
        }

        @Override
        public int getBusColor() {
            return Color.parseColor("#537edc");
        }

        @Override
        public int getDriveColor() {
            return Color.parseColor("#ff3b30");
        }

        @Override
        public float getBuslineWidth() {
            // Returns the same width the connector lines use.
            return LINE_WIDHT;
        }
        
    }
    
}
