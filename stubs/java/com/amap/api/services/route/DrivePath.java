// Stand-in for the AMap SDK (com.amap.api.services.route.DrivePath): one way from start to end.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {

	private final List<DriveStep> steps;
	private final float distance;

	public DrivePath(List<DriveStep> steps, float distance) {
		this.steps = steps;
		this.distance = distance;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}

	public float getDistance() {
		return distance;
	}
}
