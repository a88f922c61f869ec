/*
 * When run, builds an AMap route request on the logic's activity and asks it for a route to the
 * stored latitude and longitude.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;
import com.drarazo.weimi.navi.AMapRouteResultMaster;

class MatterTmplJsLogicRouteRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final double lat;

	private final double lon;

	MatterTmplJsLogicRouteRunnable(MatterTmplJsLogic logic, double lat, double lon) {
		this.logic = logic;
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	public void run() {
		new AMapRouteResultMaster.ReqAMapRouteResult(logic.mActivity).requestMap(lat, lon);
	}

}
