/*
 * Gives every AMapNaviListener callback an empty body, so callers can subclass it and override
 * only the events they need. The navigation logic overrides route success alone to start guidance,
 * and every other event is ignored by default.
 */
package com.drarazo.weimi.navi.rt;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

public class WeiMiAMapNaviListener implements AMapNaviListener {

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onStartNavi(int paramInt) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation paramAMapNaviLocation) {
	}

	@Override
	public void onGetNavigationText(int paramInt, String paramString) {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onArriveDestination() {
	}

	/**
	 * Empty here, so a computed route does nothing unless a subclass overrides this to start
	 * navigation, as the navigation logic does.
	 */
	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int paramInt) {

	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onArrivedWayPoint(int paramInt) {

	}

	@Override
	public void onGpsOpenStatus(boolean paramBoolean) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo paramAMapNaviInfo) {

	}

}
