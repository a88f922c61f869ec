// Stand-in for the AMap SDK (com.amap.api.services.route.BusPath): one way from start to end.
package com.amap.api.services.route;

import java.util.List;

public class BusPath {

	private final List<BusStep> steps;
	private final float distance;

	public BusPath(List<BusStep> steps, float distance) {
		this.steps = steps;
		this.distance = distance;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	public float getDistance() {
		return distance;
	}
}
