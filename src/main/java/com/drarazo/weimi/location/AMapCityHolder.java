/*
 * Loads the city list from the citys.json asset into a map keyed by city code, and answers lookups
 * from it through a lazily created singleton. The constructor fills the map once. Every lookup
 * method first re-runs init while the map is still empty, so a read that found nothing is tried
 * again on the next call. Lookups of unknown codes fall back to defaults supplied by the caller,
 * or to an empty name.
 */
package com.drarazo.weimi.location;

import android.content.res.AssetManager;

import com.drarazo.weimi.boot.WeiMiApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AMapCityHolder {

	private Map<String, CityInfo> datas = null;

	public static AMapCityHolder instance = null;

	public static AMapCityHolder getInstance() {
		if (instance == null)
			instance = new AMapCityHolder();
		return instance;
	}

	private AMapCityHolder() {
		datas = new HashMap<String, CityInfo>();
		init();
	}

	/**
	 * An unknown code gets a fresh CityInfo built from the defaults; it is not stored in the map.
	 */
	public CityInfo getCity(final String cityCode, final String defProvince, final String defCity) {
		if (datas.size() <= 0)
			init();

		CityInfo city = datas.get(cityCode);

		if (city == null) {
			city = new CityInfo();
			city.city = defCity;
			city.code = cityCode;
			city.province = defProvince;
		}

		return city;
	}
	
	public String getCity(final String cityCode) {
		String city = "";
		
		if (datas.size() <= 0)
			init();

		CityInfo citInfo = datas.get(cityCode);

		if (citInfo != null)
			city = citInfo.city;

		return city;
	}

	/**
	 * Every city of the asset, in no particular order.
	 */
	public List<CityInfo> getCitys() {
		if (datas.size() <= 0)
			init();
		// A copy, so callers may change the list without touching the map.
		return new ArrayList<CityInfo>(datas.values());
	}

	private void init() {
		final AssetManager asManager = WeiMiApplication.getApplication().getAssets();
		try {
			InputStream in = asManager.open("citys.json");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final byte[] buffers = new byte[1024];
			int len;
			
			try {
				while ((len = in.read(buffers)) != -1) {
					baos.write(buffers, 0, len);
				}
			} finally {
				in.close();
			}
			
			// Decoded with the platform default charset.
			String jsonStr = new String(baos.toByteArray());

			// Any parse error ends the loop and keeps the entries added so far.
			try {
				JSONObject json = new JSONObject(jsonStr);
				CityInfo cityInfo = null;
				if (json.has("citys") && !json.isNull("citys")) {
					JSONArray citys = json.getJSONArray("citys");
					final int length = citys.length();
					JSONObject cityJson = null;

					for (int index = 0; index < length; index++) {
						cityJson = citys.getJSONObject(index);

						cityInfo = new CityInfo();
						cityInfo.city = cityJson.getString("city");
						cityInfo.code = cityJson.getString("code");
						cityInfo.province = cityJson.getString("pr");

						// Keyed by code, so a later entry with the same code replaces an earlier
						// one.
						datas.put(cityInfo.code, cityInfo);
					}
				}
			} catch (Exception e) {
			}
		} catch (IOException e) {
		}
	}

}
