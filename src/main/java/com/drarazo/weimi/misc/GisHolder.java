package com.drarazo.weimi.misc;

/**
 * Distances between two GPS points on the earth's sphere, and the speeds needed to cover them.
 */
public class GisHolder {

	private static final double EARTH_RADIUS = 6378137.0; // 米

	/**
	 * The great-circle distance in metres.
	 */
	public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = Math.toRadians(lat_a);
		double radLat2 = Math.toRadians(lat_b);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng_a) - Math.toRadians(lng_b);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	public static double gps2KM(double lat_a, double lng_a, double lat_b, double lng_b) {
		return gps2m(lat_a, lng_a, lat_b, lng_b) / 1000;
	}

	/**
	 * A speed in km/h as metres per second.
	 */
	public static double getV(int kmPerHour) {
		return kmPerHour * 1000d / 3600d;
	}

	/**
	 * The speed, in metres per second, needed to cover s metres in the time between the two
	 * moments, in either order; no time between them needs an infinite speed.
	 */
	public static double getV(long fromTime, long toTime, double s) {
		double seconds = Math.abs(toTime - fromTime) / 1000d;
		if (seconds <= 0) {
			return Double.MAX_VALUE;
		}
		return s / seconds;
	}
}
