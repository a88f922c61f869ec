// Stand-in for the AMap SDK (com.amap.api.maps.model.BitmapDescriptor): a resource id, a bitmap or a hue.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	final int resId;
	final Bitmap bitmap;
	final float hue;

	BitmapDescriptor(int resId, Bitmap bitmap, float hue) {
		this.resId = resId;
		this.bitmap = bitmap;
		this.hue = hue;
	}

	public int getResId() {
		return resId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public float getHue() {
		return hue;
	}
}
