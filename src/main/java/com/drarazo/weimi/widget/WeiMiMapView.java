/*
 * Map view that caches the map object from getMap() in the public aMap field, so callers can use
 * aMap directly; each constructor calls init() right after its superclass constructor, so aMap is
 * set as soon as the view exists.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;

public class WeiMiMapView extends MapView {
	public AMap aMap;

	public WeiMiMapView(Context mContext) {
		super(mContext);
		init();
	}

	public WeiMiMapView(Context mContext, AMapOptions mAMapOptions) {
		super(mContext, mAMapOptions);
		init();
	}

	public WeiMiMapView(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		init();
	}

	public WeiMiMapView(Context mContext, AttributeSet attrs, int defStyle) {
		super(mContext, attrs, defStyle);
		init();
	}

	/**
	 * The null check keeps an already cached map from being fetched again.
	 */
	private void init() {
		if (aMap == null) {
			aMap = getMap();
		}
	}

	// 刷新
	public void refresh() {

	}
}
