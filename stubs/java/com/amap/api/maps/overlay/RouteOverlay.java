// Stand-in for the AMap SDK (com.amap.api.maps.overlay.RouteOverlay): the base of the route
// overlays. It keeps what it added to the map so removeFromMap can take it away again.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {

	protected AMap mAMap;
	protected LatLng startPoint;
	protected LatLng endPoint;
	protected Context mContext;

	private final List<Object> added = new ArrayList<Object>();
	private final List<LatLng> drawn = new ArrayList<LatLng>();

	public RouteOverlay(Context context) {
		mContext = context;
	}

	public void removeFromMap() {
		for (Object item : added)
			mAMap.remove(item);
		added.clear();
		drawn.clear();
	}

	/** Fits the camera around everything this overlay drew, or the start and end points. */
	public void zoomToSpan() {
		if (startPoint == null || mAMap == null)
			return;
		LatLngBounds.Builder b = LatLngBounds.builder();
		b.include(startPoint);
		if (endPoint != null)
			b.include(endPoint);
		for (LatLng p : drawn)
			b.include(p);
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(120f);
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
	}

	protected BitmapDescriptor getBusBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(240f);
	}

	protected BitmapDescriptor getWalkBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(60f);
	}

	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(30f);
	}

	protected int getWalkColor() {
		return Color.GREEN;
	}

	protected int getBusColor() {
		return Color.BLUE;
	}

	protected int getDriveColor() {
		return Color.RED;
	}

	protected float getBuslineWidth() {
		return 10f;
	}

	static LatLng toLatLng(LatLonPoint p) {
		return p == null ? null : new LatLng(p.getLatitude(), p.getLongitude());
	}

	/** Adds the start and end markers of a route. */
	void addStartAndEnd() {
		if (startPoint != null)
			added.add(mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点").icon(getStartBitmapDescriptor())));
		if (endPoint != null)
			added.add(mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点").icon(getEndBitmapDescriptor())));
	}

	/** Adds one step: its line in the colour and a marker with the icon at its first point. */
	void addStep(List<LatLonPoint> polyline, int color, BitmapDescriptor icon) {
		if (polyline == null || polyline.isEmpty())
			return;
		PolylineOptions options = new PolylineOptions().width(getBuslineWidth()).color(color);
		for (LatLonPoint p : polyline) {
			LatLng latLng = toLatLng(p);
			options.add(latLng);
			drawn.add(latLng);
		}
		Polyline line = mAMap.addPolyline(options);
		added.add(line);
		Marker marker = mAMap.addMarker(new MarkerOptions().position(toLatLng(polyline.get(0))).icon(icon));
		added.add(marker);
	}
}
