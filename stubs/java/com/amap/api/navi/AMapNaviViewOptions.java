// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviViewOptions).
package com.amap.api.navi;

public class AMapNaviViewOptions {

	boolean settingMenuEnabled;
	boolean naviNight;
	boolean reCalculateRouteForYaw;
	boolean reCalculateRouteForTrafficJam;
	boolean trafficInfoUpdateEnabled;
	boolean cameraInfoUpdateEnabled;
	boolean screenAlwaysBright;
	int naviViewTopic;

	public void setSettingMenuEnabled(boolean enabled) {
		settingMenuEnabled = enabled;
	}

	public void setNaviNight(boolean night) {
		naviNight = night;
	}

	/**
	 * Except setScreenAlwaysBright, this and the later setters change nothing here; the SDK acts
	 * on them.
	 */
	public void setReCalculateRouteForYaw(boolean enabled) {
		reCalculateRouteForYaw = enabled;
	}

	public void setReCalculateRouteForTrafficJam(boolean enabled) {
		reCalculateRouteForTrafficJam = enabled;
	}

	public void setTrafficInfoUpdateEnabled(boolean enabled) {
		trafficInfoUpdateEnabled = enabled;
	}

	public void setCameraInfoUpdateEnabled(boolean enabled) {
		cameraInfoUpdateEnabled = enabled;
	}

	public void setScreenAlwaysBright(boolean enabled) {
		screenAlwaysBright = enabled;
	}

	public void setNaviViewTopic(int topic) {
		naviViewTopic = topic;
	}
}
