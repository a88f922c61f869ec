// Stand-in for the AMap SDK (com.amap.api.location.AMapLocation): a fix with its area fields.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String poiId = "";
	private String floor = "";
	private String province = "";
	private String city = "";
	private String district = "";
	private String cityCode = "";
	private String adCode = "";
	private String address = "";

	/** A null location gives an empty fix of the "lbs" provider. */
	public AMapLocation(Location location) {
		super(location == null ? LocationProviderProxy.AMapNetwork : location.getProvider());
		if (location != null)
			set(location);
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
