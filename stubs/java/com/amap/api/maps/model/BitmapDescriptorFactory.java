// Stand-in for the AMap SDK (com.amap.api.maps.model.BitmapDescriptorFactory).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0f;

	/**
	 * Not loaded here, so getBitmap gives null, unlike the SDK.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null, -1);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap, -1);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, null, hue);
	}
}
