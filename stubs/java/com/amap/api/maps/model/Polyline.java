// Stand-in for the AMap SDK (com.amap.api.maps.model.Polyline): a line drawn by the stand-in MapView.
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

	private final PolylineOptions options;

	public Polyline(PolylineOptions options) {
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return options.points;
	}

	public int getColor() {
		return options.color;
	}

	public float getWidth() {
		return options.width;
	}

	public boolean isDottedLine() {
		return options.dotted;
	}
}
