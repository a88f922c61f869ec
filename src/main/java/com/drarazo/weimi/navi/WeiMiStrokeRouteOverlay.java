/*
 * Draws a recorded trip from a list of StrokeInfo points. route joins consecutive points with
 * solid segments and places a numbered marker at each, keeping the first and last points as
 * startPoint and endPoint for zoomToSpan. Each marker icon is a pin image from assets with its
 * 1-based index painted on it, falling back to a drawable when the asset cannot be read or
 * decoded. Markers are kept by position so showMarker can open one info window and close all
 * others. The map is taken from the location helper's map view in the constructor.
 */
package com.drarazo.weimi.navi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.RouteOverlay;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.location.MyLocationMaster;
import com.drarazo.weimi.matter.act.stroke.StrokeInfo;
import com.calrelor.sptas.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiMiStrokeRouteOverlay extends RouteOverlay {
	
	private static  float LINE_WIDHT  = 8f;   
	/**
	 * Used for both the trip segments and the marker number text.
	 */
	private static  int color= Color.parseColor("#3dd97f");
	
	/**
	 * Keyed by position, so two strokes at identical coordinates share one key and the later
	 * marker replaces the earlier one here.
	 */
	private Map<LatLng,Marker> markers = new HashMap<LatLng,Marker>();
	private Context mContext;
	private MyLocationMaster.MyLocationLogic myLocationLogic;
	public WeiMiStrokeRouteOverlay(Context context,MyLocationMaster.MyLocationLogic myLocationLogic) {
		super(context);
		// mAMap is inherited from RouteOverlay; addMarker and addPolyline draw onto it.
		this.mAMap = myLocationLogic.getMapView().aMap;
		this.mContext = context;
		this.myLocationLogic = myLocationLogic;
		
	}
 
	/**
	 * Example: three points give segments 0→1 and 1→2 and markers labeled "1", "2", "3". One point
	 * sets start and end to the same spot with no segment; an empty list draws nothing and leaves
	 * start and end unchanged.
	 */
	public void route(List<StrokeInfo> strokeInfos){
		LatLng lastPoint = null;
		for (int i=0;i<strokeInfos.size();i++){
			StrokeInfo strokeInfo = strokeInfos.get(i);
			LatLng latLng = new LatLng(strokeInfo.getLocationInfo().getLatitude(),strokeInfo.getLocationInfo().getLongitude());
			if (i==0) {
				this.startPoint = latLng;
			}
			if (i>0) {
				addPolyline(lastPoint,latLng,color);
			}
			if (i==strokeInfos.size()-1) {
				this.endPoint = latLng;
			}
			lastPoint = latLng;
			createMarker(latLng, strokeInfo.getText(), i);
		}
	}
	
	@Override
    public void zoomToSpan() {
        // Both ends set fits the camera to their span; with only a start it zooms to that point.
        if (startPoint != null&& endPoint != null) {
        	this.myLocationLogic.zoomToSpan(
    				startPoint,
    				endPoint);
        } else if(startPoint != null && endPoint == null){
        	this.myLocationLogic.zoom(startPoint);
        }
    }
	
	private void createMarker(LatLng latLng,String title,int num){
		// Index is shifted to a 1-based label, so index 0 becomes "1".
		Marker marker = addMarker(latLng, title,num+1+"");
		markers.put(latLng, marker);
	}
	
	/**
	 * Every info window is hidden first, then only the marker whose key equals latLng is opened;
	 * with no match all stay closed.
	 */
	public void showMarker(LatLng latLng){
		for(LatLng key : markers.keySet()){
			Marker marker = markers.get(key);
			if(marker == null) continue;
			
			marker.hideInfoWindow();
			if(key.equals(latLng)){
				marker.showInfoWindow();
			}
		}
	}
	
	public Marker addMarker(LatLng latLng,String title,String mark){
    	MarkerOptions markerOptions = new MarkerOptions();
    	markerOptions.position(latLng);
    	markerOptions.title(title);
    	boolean isException = false;
    	Bitmap bitmap = null;
		AssetManager am = mContext.getAssets();
		InputStream stream = null;
		try {
			// Any failure opening or compositing the pin sets isException, and the stream is
			// closed in finally either way.
			stream = am.open("pic/v2_stroke_pin.png");
			bitmap = onCompositeImages(stream, mark);
		} catch (Exception e) {
			isException = true;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ignored) {
				}
			}
		}
		// Falls back to the plain drawable pin when the numbered image could not be made.
		if(isException || bitmap == null){
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.v2_stroke_pin));
		}else{
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		}
    	
		markerOptions.perspective(true);
		markerOptions.draggable(true);
        return mAMap.addMarker(markerOptions);
    }
	
	/**
	 * Decodes the pin and copies it onto a blank bitmap of the same size and config, then draws
	 * the text centered horizontally with its baseline 3 px below the middle. Example: a 60×80 pin
	 * puts the text at x 30, baseline y 43. A failed decode returns null, so getWidth throws and
	 * addMarker falls back.
	 */
	private Bitmap onCompositeImages(InputStream rawImage,String text) { 
		Bitmap watermark = BitmapFactory.decodeStream(rawImage);
		int w = watermark.getWidth();
		int h = watermark.getHeight();
         Bitmap icon =  Bitmap.createBitmap(w, h, watermark.getConfig());
         Paint p = new Paint();
         p.setAlpha(0);
         Canvas cv = new Canvas(icon);
         
         p.reset();
         cv.drawBitmap(watermark, 0, 0, p);
         p.setColor(color);
         p.setTextAlign(Paint.Align.CENTER);
         p.setTextSize(30);
         cv.drawText(text, (w/2), (h/2) + 3, p);
         p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
         return icon;
	}
	
	/**
	 * Solid geodesic segment; an exception is logged and null returned.
	 */
	private Polyline addPolyline(LatLng startPoint,LatLng endPoint,int color) {
		try {
			if (startPoint != null && endPoint != null) {
            	return mAMap.addPolyline(new PolylineOptions()
                        .add(startPoint, 
                        	 endPoint)
                        .width(LINE_WIDHT).setDottedLine(false).geodesic(true)
                        .color(color));
            }
		}catch(Exception e) {
			WeiMiLog.e("WeiMiStrokeRouteOverlay", "", e);
		}
		return null;
	}
}
