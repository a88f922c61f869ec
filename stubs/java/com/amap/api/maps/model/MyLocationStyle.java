// Stand-in for the AMap SDK (com.amap.api.maps.model.MyLocationStyle): how the location dot is drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {

	BitmapDescriptor icon;
	int strokeColor = 0xff3b8cff;
	float strokeWidth = 1f;
	int radiusFillColor = 0x303b8cff;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		this.radiusFillColor = color;
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return icon;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getRadiusFillColor() {
		return radiusFillColor;
	}
}
