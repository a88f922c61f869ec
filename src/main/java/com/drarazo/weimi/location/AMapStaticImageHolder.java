/*
 * Builds request parameters for a static map image centred on a latitude and longitude, with a
 * large marker and a text label at that point. getImageUrl returns the request as a URL string at
 * the default size. getImage sends the same parameters through HttpTransportWorker and saves the
 * image under FileHolder.DIR_NAVI, named after the coordinates. Both paths share the private
 * helpers that build the location and size strings.
 */
package com.drarazo.weimi.location;

import com.drarazo.weimi.file.HttpTransportWorker;
import com.loopj.android.http.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.PropertiesHolder;

public class AMapStaticImageHolder {

	interface Value {
		/**
		 * Resolved from the static.map.api.url property when this interface's constants are first
		 * initialised.
		 */
		public static final String URL = PropertiesHolder.getValue("static.map.api.url") + "/v3/staticmap";
		public static final String _KEY = "YOUR_AMAP_KEY";
		public static final String _MARKERS = "large,,A:%s";
		public static final String _LABLES = "%s,1,0,30,0xFFFFFF,0x008000:%s";
		public static final int _WIDTH = 320;
		public static final int _HEIGHT = 220;
		public static final int _ZOOM = 17;
		public static final int _SCALE = 2;
	}

	interface Key {
		public static final String SCALE = "scale";
		public static final String LOCATION = "location";
		public static final String ZOOM = "zoom";
		public static final String MARKS = "markers";
		public static final String SIZE = "size";
		public static final String LABLES = "labels";
		public static final String KEY = "key";
	}
	
	private static String builderHeightAndWidth(final int width, final int height) {
		// Width, then height, joined by an asterisk; for example 320 and 220 give "320*220".
		return new StringBuilder().append(width).append("*").append(height).toString();
	}

	/**
	 * Longitude comes first: lat "39.9" and lng "116.4" give "116.4,39.9".
	 */
	private static String builderLocation(final String lat, final String lng) {
		return new StringBuilder().append(lng).append(",").append(lat).toString();
	}
	
	public static void getImage(final String lat, final String lng) {
		getImage(lat, lng, Value._WIDTH, Value._HEIGHT, "我的位置");
	}

	public static void getImage(final String lat, final String lng, final String labels) {
		getImage(lat, lng, Value._WIDTH, Value._HEIGHT, labels);
	}
	
	public static String getImageUrl(final String lat, final String lng) {
		return getImageUrl(lat, lng, "我的位置");
	}

	/**
	 * Always uses the default width and height; only getImage takes a custom size.
	 */
	public static String getImageUrl(final String lat, final String lng, final String labels) {
		final RequestParams params = new RequestParams();
		params.put(Key.SCALE, Value._SCALE);
		params.put(Key.LOCATION, builderLocation(lat, lng));
		params.put(Key.ZOOM, String.valueOf(Value._ZOOM));
		// With location "116.4,39.9", the marker value becomes "large,,A:116.4,39.9".
		params.put(Key.MARKS, String.format(Value._MARKERS, builderLocation(lat, lng)));
		params.put(Key.SIZE, builderHeightAndWidth(Value._WIDTH, Value._HEIGHT));
		params.put(Key.LABLES, String.format(Value._LABLES, labels, builderLocation(lat, lng)));
		params.put(Key.KEY, Value._KEY);
		
		return Value.URL + "?" + params.toString();
	}

	public static void getImage(final String lat, final String lng, final int width, final int height, final String labels) {
		HttpTransportWorker transportWorker = new HttpTransportWorker();
		// Linked so the parameters iterate in the order they are put.
		final Map<String, String> params = new LinkedHashMap<String, String>();
		
		params.put(Key.SCALE, String.valueOf(Value._SCALE));
		params.put(Key.LOCATION, builderLocation(lat, lng));
		params.put(Key.ZOOM, String.valueOf(Value._ZOOM));
		params.put(Key.MARKS, String.format(Value._MARKERS, builderLocation(lat, lng)));
		params.put(Key.SIZE, builderHeightAndWidth(width, height));
		params.put(Key.LABLES, String.format(Value._LABLES, labels, builderLocation(lat, lng)));
		params.put(Key.KEY, Value._KEY);

		// The file name depends only on lat and lng, so images of one point at different sizes or
		// labels share a path.
		transportWorker.httpRequestAndSaveImg(Value.URL, params, FileHolder.DIR_NAVI + lat + "_" + lng);
	}

}
