// Stand-in for the AMap SDK (com.amap.api.maps.CameraUpdate): a change applied to the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

	/** Returns the camera after this update, for a view of the given size in pixels. */
	abstract CameraPosition apply(CameraPosition from, int width, int height);
}
