package com.drarazo.weimi.navi.rt;

import com.amap.api.navi.AMapNaviViewListener;

/**
 * No-op AMapNaviViewListener, so subclasses override only the buttons they handle.
 */
public class WeiMiAMapNaviViewListener implements AMapNaviViewListener {

	@Override
	public void onNaviSetting() {
	}

	@Override
	public void onNaviCancel() {
	}

}
