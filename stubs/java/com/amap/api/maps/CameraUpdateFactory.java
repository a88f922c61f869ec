// Stand-in for the AMap SDK (com.amap.api.maps.CameraUpdateFactory).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition from, int width, int height) {
				return new CameraPosition(latLng, clamp(zoom));
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition from, int width, int height) {
				return new CameraPosition(from.target, clamp(zoom));
			}
		};
	}

	public static CameraUpdate changeLatLng(final LatLng latLng) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition from, int width, int height) {
				return new CameraPosition(latLng, from.zoom);
			}
		};
	}

	/**
	 * Centres the box and takes the largest zoom at which it fits inside the view less the padding.
	 * A view not laid out yet keeps the current zoom.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition from, int width, int height) {
				double x1 = Projection.x(bounds.southwest.longitude, 0), x2 = Projection.x(bounds.northeast.longitude, 0);
				double y1 = Projection.y(bounds.northeast.latitude, 0), y2 = Projection.y(bounds.southwest.latitude, 0);
				LatLng centre = new LatLng(Projection.lat((y1 + y2) / 2, 0), Projection.lng((x1 + x2) / 2, 0));
				float zoom = from.zoom;
				int w = width - 2 * padding, h = height - 2 * padding;
				if (w > 0 && h > 0) {
					double spanX = Math.max(x2 - x1, 1e-9), spanY = Math.max(y2 - y1, 1e-9);
					zoom = (float) Math.floor(Math.min(Math.log(w / spanX), Math.log(h / spanY)) / Math.log(2));
				}
				return new CameraPosition(centre, clamp(zoom));
			}
		};
	}

	static float clamp(float zoom) {
		return Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom));
	}
}
