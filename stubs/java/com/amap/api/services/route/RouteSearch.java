// Stand-in for the AMap SDK (com.amap.api.services.route.RouteSearch). The stand-in has no road
// data: each search answers from the two points it is given with one path of one step, the
// straight line between them (a bus path rides one line from start to end). A query without both
// points answers with no path. Results arrive on the main thread with rCode 0.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceThread;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final int mode;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidpolygons,
				String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;
		final String city;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.city = city;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final List<DrivePath> paths = new ArrayList<DrivePath>();
		if (hasBoth(ft)) {
			List<DriveStep> steps = new ArrayList<DriveStep>();
			steps.add(new DriveStep(line(ft)));
			paths.add(new DrivePath(steps, distance(ft)));
		}
		ServiceThread.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to, paths), 0);
			}
		});
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final List<BusPath> paths = new ArrayList<BusPath>();
		if (hasBoth(ft)) {
			List<BusStep> steps = new ArrayList<BusStep>();
			steps.add(new BusStep(new BusLineItem(line(ft))));
			paths.add(new BusPath(steps, distance(ft)));
		}
		ServiceThread.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onBusRouteSearched(new BusRouteResult(ft.from, ft.to, paths), 0);
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final List<WalkPath> paths = new ArrayList<WalkPath>();
		if (hasBoth(ft)) {
			List<WalkStep> steps = new ArrayList<WalkStep>();
			steps.add(new WalkStep(line(ft)));
			paths.add(new WalkPath(steps, distance(ft)));
		}
		ServiceThread.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onWalkRouteSearched(new WalkRouteResult(ft.from, ft.to, paths), 0);
			}
		});
	}

	private static boolean hasBoth(FromAndTo ft) {
		return ft != null && ft.from != null && ft.to != null;
	}

	private static List<LatLonPoint> line(FromAndTo ft) {
		List<LatLonPoint> line = new ArrayList<LatLonPoint>();
		line.add(ft.from);
		line.add(ft.to);
		return line;
	}

	/** Great-circle distance in metres. */
	static float distance(FromAndTo ft) {
		double lat1 = Math.toRadians(ft.from.getLatitude()), lat2 = Math.toRadians(ft.to.getLatitude());
		double dLat = lat2 - lat1, dLng = Math.toRadians(ft.to.getLongitude() - ft.from.getLongitude());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
