// Stand-in for the AMap SDK (com.amap.api.maps.model.CameraPosition): map centre and zoom.
package com.amap.api.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
