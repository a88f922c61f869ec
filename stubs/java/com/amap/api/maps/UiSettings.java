// Stand-in for the AMap SDK (com.amap.api.maps.UiSettings): flags for the map's own controls.
package com.amap.api.maps;

public class UiSettings {

	int zoomPosition;
	boolean rotateGesturesEnabled = true;
	boolean tiltGesturesEnabled = true;
	boolean myLocationButtonEnabled;
	boolean zoomControlsEnabled = true;

	public void setZoomPosition(int position) {
		zoomPosition = position;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
