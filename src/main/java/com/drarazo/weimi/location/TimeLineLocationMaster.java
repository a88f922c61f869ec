/*
 * Logic and view holder for the timeline location screen. The logic wraps a MyLocationLogic, which
 * owns the map. initUI sets it up, copies its map view into the holder and starts locating. It
 * then moves the camera to the coordinates in the bundle and adds a marker there with its info
 * window shown. Lifecycle and state calls go straight to the wrapped logic.
 */
package com.drarazo.weimi.location;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiMapView;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface TimeLineLocationMaster {

	public class TimeLineLocationLogic extends UILogic<WeiMiActivity, TimeLineLocationViewHolder> implements MyLocationMaster, IUI {

		private MyLocationLogic myLocationLogic = new MyLocationLogic(mActivity, true, false);

		public TimeLineLocationLogic(WeiMiActivity t) {
			super(t, new TimeLineLocationViewHolder());
		}

		@Override
		public void onClick(View v) {

		}

		// 初始化   
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			Bundle bundle = new Bundle();
			// If params is empty or its first entry is not a Bundle, the exception is swallowed
			// and the empty bundle is kept.
			try {
				bundle = (Bundle) params[0];
			} catch (Exception e) {
			}

			myLocationLogic.initUI(savedInstanceState, params);
			// The holder's map view must be set before initMyLocation, which moves this view's
			// camera.
			mViewHolder.mMapView = myLocationLogic.getMapView();

			myLocationLogic.startLocation();

			LatLng end = initMyLocation(bundle);
			createEndMarker(end);
		}

		private void createEndMarker(LatLng endGeoPoint) {
			// The marker's info window is shown at once, and the map then zooms to the same point.
			Marker marker = myLocationLogic.addMarker(endGeoPoint, "我的位置");
			marker.showInfoWindow();
			myLocationLogic.zoom(endGeoPoint);
		}

		// 获取坐标点及定位信息  
		private LatLng initMyLocation(Bundle bundle) {
			double lat = 0, lon = 0;
			LatLng latLng = new LatLng(lat, lon);
			try {
				// Coordinates arrive as strings, and parsing stops at the first failure. A missing
				// or unparsable value stays 0, so lat "39.9" with no lon gives (39.9, 0).
				lat = Double.valueOf(bundle.getString("lat"));
				lon = Double.valueOf(bundle.getString("lon"));
			} catch (Exception e) {
			}

			latLng = new LatLng(lat, lon);
			mViewHolder.mMapView.aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));

			return latLng;
		}

		@Override
		public void onPause() {
			myLocationLogic.onPause();
		}

		@Override
		public void onResume() {
			myLocationLogic.onResume();
		}

		@Override
		public void onDestroy() {
			myLocationLogic.onDestroy();
		}

		public void onSaveInstanceState(Bundle outState) {
			myLocationLogic.onSaveInstanceState(outState);
		}

		public void onRestoreInstanceState(Bundle savedInstanceState) {
			myLocationLogic.onRestoreInstanceState(savedInstanceState);
		}

	}

	class TimeLineLocationViewHolder {

		WeiMiMapView mMapView;

	}

}
