/*
 * Wraps an AMap map view as a location picker: MyLocationLogic finds the map in initUI, styles the
 * my-location layer and serves as its location source, requesting network fixes through
 * LocationManagerProxy once the map activates it. Each fix updates the current location and is
 * relayed to an optional OnCurrentLocaionListener, whose callbacks all default to doing nothing.
 * Touching or clicking the map or a marker arms a flag, so that when the camera settles the new
 * centre is reverse-geocoded one second later; the result fills the picked place, and its POI list
 * goes to the listener. initUI must run first, since the map view and geocoder it creates are used
 * elsewhere without null checks.
 */
package com.drarazo.weimi.location;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiMapView;
import com.calrelor.sptas.R;

import java.util.List;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;

public interface MyLocationMaster extends IUIMyLocation {

	/**
	 * Holds only the map view, which initUI looks up by id.
	 */
	static class MyLocaltionViewHolder {
		WeiMiMapView mMapView;
	}

	/**
	 * Every callback here is empty, and MyLocationLogic relays map, location and search events to
	 * whichever instance is set, so a caller overrides only the events it needs.
	 */
	static class OnCurrentLocaionListener implements AMap.OnMapClickListener,
			AMap.OnMapLongClickListener, AMap.OnCameraChangeListener,
			AMapLocationListener, AMap.OnMarkerClickListener {

		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
		}

		@Override
		public void onMapLongClick(LatLng latLng) {

		}

		@Override
		public void onMapClick(LatLng latLng) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(AMapLocation paramAMapLocation) {

		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Not consuming the click leaves the outcome to the info-window state checked in
			// MyLocationLogic's marker listener.
			return false;
		}

		/**
		 * Receives the reverse-geocoded place for the map centre; the search callback calls it
		 * only after the first fix and while edit mode is off.
		 */
		public void onPoiSearched(LocationInfo geoLocaion) {

		}

		/**
		 * Receives the POI list of every successful reverse-geocode; rCode is always 0 here
		 * because failed searches are not relayed.
		 */
		public void onPoiSearched(List<PoiItem> mPoiItems, int rCode) {

		}
	}

	/**
	 * Serves at once as the map's LocationSource, the fix listener registered with
	 * LocationManagerProxy and the owner of the reverse geocoder; the fields below carry state
	 * between those roles.
	 */
	static class MyLocationLogic extends
			UILogic<WeiMiActivity, MyLocaltionViewHolder> implements IUI,
			LocationSource, AMapLocationListener {

		OnCurrentLocaionListener onCurrentLocaionListener;
		/**
		 * Set while the map has activated this source and cleared on deactivate; fixes reach the
		 * map's location layer only through it.
		 */
		private OnLocationChangedListener mListener;
		/**
		 * Owned here: startLocation replaces it, and deactivate stops its updates and destroys it.
		 */
		private LocationManagerProxy aMapManager;

		/**
		 * trans makes the location icon and accuracy circle transparent in setUpMap; while trans
		 * is set, fixes reach the map layer only if move is also set.
		 */
		public MyLocationLogic(WeiMiActivity t, boolean trans, boolean move) {
			super(t, new MyLocaltionViewHolder());
			isTrans = trans;
			isMove = move;
		}

		/**
		 * Place picked by the latest successful reverse-geocode, or given by setCity; getCity and
		 * getAddr read it.
		 */
		LocationInfo geoLocaion = new LocationInfo();
		/**
		 * Latest device fix converted from AMapLocation; getCity falls back to it.
		 */
		private LocationInfo currentLocation = new LocationInfo();

		boolean isFirstLoc = true;
		private boolean isTrans = false;
		private boolean isMove = false;		
		private GeocodeSearch geocoderSearch;
		/**
		 * Counts queries sent by geocoderSearch; the search callback needs at least one before it
		 * reports the picked place.
		 */
		int geocoderSearchTimes = 0;

		public void setFirstLoc(boolean isFirstLoc) {
			this.isFirstLoc = isFirstLoc;
		}

		public void setOnCurrentLocaionListener(
				OnCurrentLocaionListener onCurrentLocaionListener) {
			this.onCurrentLocaionListener = onCurrentLocaionListener;
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {

			mViewHolder.mMapView = (WeiMiMapView) mActivity
					.findViewById(R.id.mapView);
			mViewHolder.mMapView.onCreate(savedInstanceState);// 此方法必须重写

			geocoderSearch = new GeocodeSearch(mActivity);
			geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

				@Override
				public void onRegeocodeSearched(RegeocodeResult result,
						int rCode) {

					// Only rCode 0 with a non-null address updates geoLocaion; any other result is
					// dropped and no listener is told.
					if (rCode == 0) {
						if (result != null
								&& result.getRegeocodeAddress() != null) {

							// The coordinates come from the query point rather than from the
							// address, so the place keeps the exact point that was searched.
							double lat = result.getRegeocodeQuery().getPoint()
									.getLatitude();
							double lon = result.getRegeocodeQuery().getPoint()
									.getLongitude();
							geoLocaion = AMapUtil.convert2LocationInfo(
									geoLocaion, lat, lon,
									result.getRegeocodeAddress());	
							
							// The picked place is reported only once the first fix has queued a
							// search and while no edit-mode centring is pending; the POI list
							// below is reported either way.
							if(onCurrentLocaionListener != null && fristSearched && geocoderSearchTimes >= 1  && !isEdit){
								onCurrentLocaionListener.onPoiSearched(geoLocaion);
								isEdit = false;
							}
							if (onCurrentLocaionListener != null)
								onCurrentLocaionListener.onPoiSearched(result
										.getRegeocodeAddress().getPois(), rCode);
						}
					}

				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {

				}
			});

			// setUpMap runs last; enabling the location layer there makes the map call activate,
			// which starts fixes.
			registerListener();
			setUpMap();
		}

		final void geocoderSearch(final LatLng latlon) {
			// Searches within a 200 m radius of the point, using the coordinate type named by the
			// third argument; the answer arrives through the listener set in initUI.
			RegeocodeQuery query = new RegeocodeQuery(
					AMapUtil.convertToLatLonPoint(latlon), 200,
					"autonavi");
			geocoderSearch.getFromLocationAsyn(query);
			geocoderSearchTimes ++;
		}
		
		/**
		 * onTouched is set by any user touch or click and consumed at the next camera settle;
		 * fristSearched is set once the first fix has queued its search.
		 */
		boolean onTouched = false;
		boolean fristSearched = false;
		
		final void targetSearch(final LatLng target){
			// Waits 1000 ms before querying the target; onTouched is cleared at once, so later
			// settles without a new touch queue nothing.
			mHandler.postDelayed(new Runnable() {	
				@Override
				public void run() {	
					geocoderSearch(target);			
				}
			}, 1000);
			onTouched = false;
		}
		
		/**
		 * Arms a search for the next camera settle and leaves edit mode, so the result of a
		 * user-driven move is reported as the picked place.
		 */
		final void resetFlag(){
			onTouched = true;
			isEdit = false;
		}
		
		private void registerListener() {

			mViewHolder.mMapView.aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
						@Override
						public void onCameraChange(
								CameraPosition cameraPosition) {
							if (onCurrentLocaionListener != null)
								onCurrentLocaionListener
										.onCameraChange(cameraPosition);

						}

						@Override
						public void onCameraChangeFinish(
								CameraPosition cameraPosition) {
							// Only a settle that follows a user touch triggers a search;
							// code-driven moves with no touch since the last settle leave
							// onTouched false.
							if (onTouched) {	
								targetSearch(mViewHolder.mMapView.aMap
										.getCameraPosition().target);
							}
							if (onCurrentLocaionListener != null)
								onCurrentLocaionListener
										.onCameraChangeFinish(cameraPosition);

						}
					});

			mViewHolder.mMapView.aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng latLng) {		
							resetFlag();
							if (onCurrentLocaionListener != null)
								onCurrentLocaionListener.onMapClick(latLng);
						}
					});

			mViewHolder.mMapView.aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
						@Override
						public void onMapLongClick(LatLng latLng) {
							resetFlag();
							if (onCurrentLocaionListener != null)
								onCurrentLocaionListener
										.onMapLongClick(latLng);
						}
					});
			
			// Any raw touch, including a drag that pans the map, arms the next settle search and
			// ends edit mode.
			mViewHolder.mMapView.aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {			
				@Override
				public void onTouch(MotionEvent event) {
					resetFlag();
				}
			});

			mViewHolder.mMapView.aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							resetFlag();
							// A marker click toggles its info window before the listener decides
							// whether the click is consumed; a click that hides it is always consumed.
							if (marker.isInfoWindowShown()) {
								marker.hideInfoWindow();
							} else {
								marker.showInfoWindow();
							}
							boolean handled = (onCurrentLocaionListener != null) ? onCurrentLocaionListener
									.onMarkerClick(marker) : false;
							return handled || !marker.isInfoWindowShown();
						}
					});
		}

		private void setUpMap() {

			// The defaults are the overall mark icon and the theme centre colour; isTrans swaps in
			// a transparent icon and colour.
			int markIcon = R.drawable.icon_mark_overall;
			int color = mActivity.getResources().getColor(R.color.wm_amap_center_color); 			
			if (isTrans) {
				markIcon = R.drawable.translate1x1;
				color = mActivity.getResources().getColor(R.color.transparent);
			}
			BitmapDescriptor icon = BitmapDescriptorFactory
					.fromResource(markIcon);
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(icon);// 设置小蓝点的图标
			myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
			myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
			myLocationStyle.radiusFillColor(color);// 设置圆形的填充颜色
			// This later strokeColor call replaces the black one above, so the circle border
			// matches the fill colour.
			myLocationStyle.strokeColor(color); // 设置定位蓝点精度圆圈的边框颜色。

			mViewHolder.mMapView.aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
			mViewHolder.mMapView.aMap.setLocationSource(this);// 设置定位监听
			UiSettings mUiSettings = mViewHolder.mMapView.aMap
					.getUiSettings();// 实例化UiSettings类对象
			mUiSettings.setZoomPosition(0);
			mUiSettings.setRotateGesturesEnabled(false);
			mUiSettings.setTiltGesturesEnabled(false);
			mUiSettings.setMyLocationButtonEnabled(true); // 显示默认的定位按钮
			mViewHolder.mMapView.aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			mViewHolder.mMapView.aMap.setMyLocationType(1);

			// Starts at the maximum zoom less two, the same level that every other zoom call gets
			// from getMapZoom.
			zoom();
		}

		public AMap aMap() {
			return mViewHolder.mMapView.aMap;
		}

		/**
		 * 根据输入的经纬度在地图上添加一个标记，标记的标题在信息弹窗中显示
		 * 
		 * @param endGeoPoint
		 * @param text
		 * @return
		 */
		public Marker addMarker(LatLng endGeoPoint, String text) {
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(endGeoPoint);
			markerOptions.title(text);
			markerOptions
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
			markerOptions.perspective(true);
			// Markers can be dragged; clear() and the end of centerInTo's animation remove them
			// along with everything else on the map.
			markerOptions.draggable(true);
			return mViewHolder.mMapView.aMap.addMarker(markerOptions);
		}

		public void clear() {
			mViewHolder.mMapView.aMap.clear();
		}

		public float getMapZoom() {
			// Example: a maximum zoom level of 19 gives 17.
			return mViewHolder.mMapView.aMap.getMaxZoomLevel() - 2;
		}

		/**
		 * The builder takes both corners in any order, so start and end may be any two points.
		 */
		public void zoomToSpan(LatLng startPoint, LatLng endPoint) {
			LatLngBounds.Builder bc = LatLngBounds.builder();
			bc.include(new LatLng(startPoint.latitude, startPoint.longitude));
			bc.include(new LatLng(endPoint.latitude, endPoint.longitude));
			LatLngBounds bounds = bc.build();
			mViewHolder.mMapView.aMap
					.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));// 第一个参数为要显示的范围，第二个参数为视图相对边框的偏移量
		}

		public void zoom(LatLng latLng) {
			// Jumps at once to the point at the default zoom, then after 1000 ms applies that zoom
			// again without changing the centre.
			mViewHolder.mMapView.aMap.moveCamera(CameraUpdateFactory
					.newLatLngZoom(latLng, getMapZoom()));
			super.mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long intervalMillis) {
					zoom();
				}
			}, 1000);
		}

		public void zoom(float zoom) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoom);
			mViewHolder.mMapView.aMap.moveCamera(cameraUpdate);
		}

		public void zoom() {
			zoom(getMapZoom());
		}

		@Override
		public void activate(OnLocationChangedListener listener) {
			// The map calls this when its location layer is enabled; storing the listener before
			// startLocation lets even the first fix reach the layer.
			mListener = listener;
			startLocation();
		}

		@Override
		public void deactivate() {
			// The listener is cleared first, so no fix reaches the map after this; then the
			// manager is stopped and destroyed.
			mListener = null;
			if (aMapManager != null) {
				aMapManager.removeUpdates(this);
				aMapManager.destroy();
			}
			aMapManager = null;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (onCurrentLocaionListener != null)
				onCurrentLocaionListener.onLocationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (onCurrentLocaionListener != null)
				onCurrentLocaionListener.onStatusChanged(provider, status,
						extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (onCurrentLocaionListener != null)
				onCurrentLocaionListener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (onCurrentLocaionListener != null)
				onCurrentLocaionListener.onProviderDisabled(provider);
		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			// Every fix updates currentLocation, even when it is not shown on the map.
			currentLocation = AMapUtil.convert2LocationInfo(aLocation);
			if (mListener != null) {
				// Without isTrans every fix moves the map's location layer; with isTrans, only
				// isMove lets fixes through.
				if (!isTrans)
					mListener.onLocationChanged(aLocation);
				else {
					if (isMove) {
						mListener.onLocationChanged(aLocation);
					}
				}
			}
			if (onCurrentLocaionListener != null) {
				onCurrentLocaionListener.onLocationChanged(aLocation);
			}
			// The first fix starts one delayed search of the map centre, where the layer above has
			// just moved the camera (or the edited point stays).
			if (!fristSearched) {
				targetSearch(mViewHolder.mMapView.aMap.getCameraPosition().target);
				fristSearched = true;
			}
		}

		public LocationInfo getGeoLocation() {
			return geoLocaion;
		}

		public LocationInfo getCrtLocation() {
			return currentLocation;
		}

		/**
		 * 开始进行定位
		 */
		public void startLocation() {
			// Any earlier manager is stopped and destroyed first, so calling this again leaves a
			// single registration, polling the network provider every 2000 ms or 10 m.
			if (aMapManager != null) {
				aMapManager.removeUpdates(this);
				aMapManager.destroy();
			}
			aMapManager = null;
			if (aMapManager == null) {
				aMapManager = LocationManagerProxy.getInstance(mActivity);
				aMapManager.setGpsEnable(true);
			}
			/*
			 * 第一个参数是定位provider，第二个参数是时间间隔(毫秒)，第三个参数是距离间隔(米)，第四个参数是定位监听者
			 */
			aMapManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 2000, 10, this);
		}

		public WeiMiMapView getMapView() {
			return mViewHolder.mMapView;
		}

		
		
	String tCity = "";	
	/**
	 * With isEdit true the point is reverse-geocoded at once; isEdit is stored afterwards, and
	 * while it stays true the search callback sends only the POI list, not the picked place.
	 */
	public void centerInTo(final LatLng center, boolean isEdit) {
		if (isEdit) {
			geocoderSearch(center);
		}
		this.isEdit = isEdit;
		// Animates only the centre; a finished animation clears the map, removing markers added
		// through addMarker, while a cancelled one leaves them.
		mViewHolder.mMapView.aMap.animateCamera(
				CameraUpdateFactory.changeLatLng(center), new AMap.CancelableCallback() {
					@Override
					public void onFinish() {	
						mViewHolder.mMapView.aMap.clear();
					}

					@Override
					public void onCancel() {
					}
				});
	}	
	
	
	public void centerInTo(final LatLng center) {
		centerInTo(center, false);
	}
	

	/**
	 * Each lifecycle hook is passed straight to the map view, which must receive the activity's
	 * lifecycle calls.
	 */
	@Override
		public void onPause() {
			mViewHolder.mMapView.onPause();
		}

		@Override
		public void onResume() {
			mViewHolder.mMapView.onResume();
		}

		@Override
		public void onDestroy() {
			mViewHolder.mMapView.onDestroy();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			mViewHolder.mMapView.onSaveInstanceState(outState);
		}

		@Override
		public void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
		}

		/**
		 * True after centerInTo with isEdit set, until the next touch or click resets it through
		 * resetFlag.
		 */
		boolean isEdit = false;
		/**
		 * Prefers the picked place and falls back to the last fix only when both its city and code
		 * are empty; a non-empty short name that AMapCityHolder maps from the code replaces the
		 * name, and the result may still be empty or null.
		 */
		public String getCity() {		
			String city = geoLocaion.getCity();
			String cityCode = geoLocaion.getCityCode();
			if(StringUtils.isEmpty(city) && StringUtils.isEmpty(cityCode)){
				city = currentLocation.getCity();
				cityCode = currentLocation.getCityCode();
			}	
			Log.e(TAG, city+">>>>>" + cityCode);		
			String cityShort = AMapCityHolder.getInstance().getCity(cityCode);
			if(!StringUtils.isEmpty(cityShort)) {
				city = cityShort;
			}
				
			if(!StringUtils.isEmpty(city))
				return city;
			return city;
		}
		
		/**
		 * Overrides the picked place's city and code, so getCity returns them until a later search
		 * result reassigns geoLocaion.
		 */
		public void setCity(String city,String cityCode) {
			geoLocaion.setCityCode(cityCode);
			geoLocaion.setCity(city);
			tCity = city;
		}
		
		public String getAddr() {
			return geoLocaion.getAddr();
		}		
		

	}
}
