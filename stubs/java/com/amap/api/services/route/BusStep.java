// Stand-in for the AMap SDK (com.amap.api.services.route.BusStep): one ride of a bus path.
package com.amap.api.services.route;

public class BusStep {

	private final BusLineItem busLine;

	public BusStep(BusLineItem busLine) {
		this.busLine = busLine;
	}

	public BusLineItem getBusLine() {
		return busLine;
	}
}
