// Stand-in for the AMap SDK (com.amap.api.services.route.WalkPath): one way from start to end.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {

	private final List<WalkStep> steps;
	private final float distance;

	public WalkPath(List<WalkStep> steps, float distance) {
		this.steps = steps;
		this.distance = distance;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}

	public float getDistance() {
		return distance;
	}
}
