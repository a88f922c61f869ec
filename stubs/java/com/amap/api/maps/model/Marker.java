// Stand-in for the AMap SDK (com.amap.api.maps.model.Marker): a point drawn by the stand-in MapView.
package com.amap.api.maps.model;

public class Marker {

	private final MarkerOptions options;
	private boolean infoWindowShown = false;
	private final Runnable onChange;

	public Marker(MarkerOptions options, Runnable onChange) {
		this.options = options;
		this.onChange = onChange;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		onChange.run();
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		onChange.run();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
