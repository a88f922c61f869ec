// Stand-in for the AMap SDK (com.amap.api.services.geocoder.RegeocodeAddress).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

	private final String formatAddress;
	private final String city;
	private final String cityCode;
	private final List<PoiItem> pois;

	public RegeocodeAddress(String formatAddress, String city, String cityCode, List<PoiItem> pois) {
		this.formatAddress = formatAddress;
		this.city = city;
		this.cityCode = cityCode;
		this.pois = pois == null ? new ArrayList<PoiItem>() : pois;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
