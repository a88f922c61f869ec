// Stand-in for the AMap SDK: the Web Mercator projection the stand-in MapView draws with.
package com.amap.api.maps;

final class Projection {

	/** World x in pixels at the zoom, 256 pixels across at zoom 0. */
	static double x(double lng, double zoom) {
		return (lng + 180.0) / 360.0 * size(zoom);
	}

	static double y(double lat, double zoom) {
		double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size(zoom);
	}

	static double lng(double x, double zoom) {
		return x / size(zoom) * 360.0 - 180.0;
	}

	static double lat(double y, double zoom) {
		double n = Math.PI - 2 * Math.PI * y / size(zoom);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	static double size(double zoom) {
		return 256.0 * Math.pow(2, zoom);
	}
}
