// Stand-in for the AMap SDK (com.amap.api.maps.MapView): a plain FrameLayout that draws the
// stand-in AMap's lines, markers and location dot over a blank background, and turns touches
// into drags, clicks, long clicks and marker clicks. It loads no tiles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY, lastX, lastY;
	private long downTime;
	private boolean dragging;

	public MapView(Context context) {
		super(context);
		init();
	}

	/**
	 * The options are ignored here, unlike the SDK, which applies them to the new map.
	 */
	public MapView(Context context, AMapOptions options) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setClickable(true);
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here and no state is saved. The SDK's MapView sets up its
	 * map in onCreate, while this one builds its AMap in the constructor.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Stops the location layer, as the map is gone. */
	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.mapTouchListener != null)
			map.mapTouchListener.onTouch(event);
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			downTime = event.getEventTime();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop)
				dragging = true;
			if (dragging)
				map.dragBy(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.dragFinished();
			} else {
				// The long click is decided only on release, by how long the press lasted. The SDK
				// reports it while the finger is still down.
				tap(event.getX(), event.getY(), event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout());
			}
			return true;
		// Further pointers are ignored, so there is no pinch zoom or rotation as the SDK's
		// gestures give.
		default:
			return true;
		}
	}

	private void tap(float x, float y, boolean longPress) {
		float reach = 24 * getResources().getDisplayMetrics().density;
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker marker = map.markers.get(i);
			float[] p = map.toScreen(marker.getPosition(), getWidth(), getHeight());
			if (Math.hypot(p[0] - x, p[1] - y) <= reach) {
				if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
				}
				return;
			}
		}
		LatLng latLng = map.fromScreen(x, y, getWidth(), getHeight());
		if (longPress) {
			if (map.mapLongClickListener != null)
				map.mapLongClickListener.onMapLongClick(latLng);
		} else if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(latLng);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		canvas.drawColor(Color.rgb(0xee, 0xec, 0xe4));
		paint.setStyle(Paint.Style.STROKE);
		for (Polyline line : new ArrayList<Polyline>(map.polylines)) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			paint.setPathEffect(line.isDottedLine() ? new DashPathEffect(new float[] { 12, 8 }, 0) : null);
			List<LatLng> points = line.getPoints();
			for (int i = 1; i < points.size(); i++) {
				float[] a = map.toScreen(points.get(i - 1), w, h), b = map.toScreen(points.get(i), w, h);
				canvas.drawLine(a[0], a[1], b[0], b[1], paint);
			}
		}
		paint.setPathEffect(null);
		if (map.myLocation != null) {
			float[] p = map.toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()), w, h);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(map.myLocationStyle.getRadiusFillColor());
			canvas.drawCircle(p[0], p[1], 40, paint);
			if (!drawIcon(canvas, map.myLocationStyle.getMyLocationIcon(), p)) {
				paint.setColor(Color.rgb(0x3b, 0x8c, 0xff));
				canvas.drawCircle(p[0], p[1], 10, paint);
			}
		}
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		for (Marker marker : new ArrayList<Marker>(map.markers)) {
			float[] p = map.toScreen(marker.getPosition(), w, h);
			if (!drawIcon(canvas, marker.getIcon(), p)) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.RED);
				canvas.drawCircle(p[0], p[1] - 12, 12, paint);
			}
			if (marker.isInfoWindowShown() && marker.getTitle() != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				canvas.drawText(marker.getTitle(), p[0] - paint.measureText(marker.getTitle()) / 2, p[1] - 32, paint);
			}
		}
	}

	private boolean drawIcon(Canvas canvas, BitmapDescriptor icon, float[] p) {
		if (icon == null)
			return false;
		Bitmap bitmap = icon.getBitmap();
		if (bitmap == null && icon.getResId() != 0)
			bitmap = BitmapFactory.decodeResource(getResources(), icon.getResId());
		if (bitmap == null)
			return false;
		canvas.drawBitmap(bitmap, p[0] - bitmap.getWidth() / 2f, p[1] - bitmap.getHeight(), null);
		return true;
	}
}
