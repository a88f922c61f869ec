// Stand-in for the AMap SDK (com.amap.api.maps.AMap): the map model behind the stand-in MapView.
// It keeps camera, markers, lines and the location layer; callbacks arrive on the main thread.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 20f;

	/** Location layer types: 1 moves the camera to the first fix, 2 and 3 follow every fix. */
	public static final int LOCATION_TYPE_LOCATE = 1;
	public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
	public static final int LOCATION_TYPE_MAP_ROTATE = 3;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();

	OnMapClickListener mapClickListener;
	OnMapLongClickListener mapLongClickListener;
	OnCameraChangeListener cameraChangeListener;
	OnMarkerClickListener markerClickListener;
	OnMapTouchListener mapTouchListener;

	MyLocationStyle myLocationStyle = new MyLocationStyle();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	Location myLocation;
	private boolean locatedOnce;

	private final LocationSource.OnLocationChangedListener locationLayer = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location == null)
				return;
			myLocation = location;
			LatLng fix = new LatLng(location.getLatitude(), location.getLongitude());
			if (!locatedOnce || myLocationType != LOCATION_TYPE_LOCATE) {
				locatedOnce = true;
				moveCamera(CameraUpdateFactory.changeLatLng(fix));
			} else {
				view.invalidate();
			}
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraChangeListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener l) {
		mapLongClickListener = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		mapTouchListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		view.invalidate();
	}

	public void setLocationSource(LocationSource source) {
		if (locationSource != null && myLocationEnabled)
			locationSource.deactivate();
		locationSource = source;
		if (locationSource != null && myLocationEnabled)
			locationSource.activate(locationLayer);
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled)
			return;
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled)
				locationSource.activate(locationLayer);
			else
				locationSource.deactivate();
		}
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, new Runnable() {
			@Override
			public void run() {
				view.invalidate();
			}
		});
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		view.invalidate();
		return polyline;
	}

	/** Removes one marker or line; used by the route overlays. */
	public void remove(Object item) {
		markers.remove(item);
		polylines.remove(item);
		view.invalidate();
	}

	/** Removes every marker and line; the location layer stays. */
	public void clear() {
		markers.clear();
		polylines.clear();
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, view.getWidth(), view.getHeight());
		cameraChanged(null);
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, null);
	}

	/**
	 * Here the camera jumps at once and reports one onCameraChange and onCameraChangeFinish
	 * afterwards, with onFinish posted and onCancel never called. The SDK instead moves the camera
	 * over time.
	 */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		camera = update.apply(camera, view.getWidth(), view.getHeight());
		cameraChanged(callback);
	}

	private void cameraChanged(final CancelableCallback callback) {
		view.invalidate();
		final CameraPosition position = camera;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
					cameraChangeListener.onCameraChangeFinish(position);
				}
				if (callback != null)
					callback.onFinish();
			}
		});
	}

	/** Moves the camera by a drag of dx, dy pixels without reporting the change yet. */
	void dragBy(float dx, float dy) {
		double x = Projection.x(camera.target.longitude, camera.zoom) - dx;
		double y = Projection.y(camera.target.latitude, camera.zoom) - dy;
		camera = new CameraPosition(new LatLng(Projection.lat(y, camera.zoom), Projection.lng(x, camera.zoom)), camera.zoom);
		view.invalidate();
	}

	void dragFinished() {
		cameraChanged(null);
	}

	/** Screen position of a point, for a view of the given size. */
	float[] toScreen(LatLng point, int width, int height) {
		double cx = Projection.x(camera.target.longitude, camera.zoom), cy = Projection.y(camera.target.latitude, camera.zoom);
		return new float[] { (float) (Projection.x(point.longitude, camera.zoom) - cx + width / 2.0),
				(float) (Projection.y(point.latitude, camera.zoom) - cy + height / 2.0) };
	}

	LatLng fromScreen(float sx, float sy, int width, int height) {
		double x = Projection.x(camera.target.longitude, camera.zoom) + sx - width / 2.0;
		double y = Projection.y(camera.target.latitude, camera.zoom) + sy - height / 2.0;
		return new LatLng(Projection.lat(y, camera.zoom), Projection.lng(x, camera.zoom));
	}
}
