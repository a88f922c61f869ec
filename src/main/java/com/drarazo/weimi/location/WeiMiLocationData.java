/*
 * Extends AMapLocation with serialization, public latitude and longitude fields, a merged extras
 * bundle and integer accessors in millionths of a degree. The overridden address and POI getters
 * and setters only pass through to the superclass.
 */
package com.drarazo.weimi.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

/**
 * 自定义的定位数据类 
 * 
 */
public class WeiMiLocationData extends AMapLocation implements Serializable {

	private static final long serialVersionUID = 8002710030971833599L;

	// 纬度
	public double latitude = 0.0;
	// 经度  
	public double longitude = 0.0;

	/**
	 * Passes a null Location up to the AMapLocation constructor.
	 */
	public WeiMiLocationData() {
		this(null);
	}

	public WeiMiLocationData(Location location) {
		super(location);
	}

	/**
	 * Starts empty, so getExtras never returns null.
	 */
	private Bundle extras = new Bundle();

	public Bundle getExtras() {
		return extras;
	}

	public void putExtras(Bundle extras) {
		// Merges into the existing bundle: incoming keys overwrite ones with the same name, and
		// other keys stay.
		this.extras.putAll(extras);
	}

	/**
	 * Reads the superclass latitude, not the public field; 39.908823 becomes 39908823, and the
	 * cast truncates toward zero.
	 */
	public int getLatitude_1e6() {
		return (int) (this.getLatitude() * 1E6);
	}

	public int getLongitude_1e6() {
		return (int) (this.getLongitude() * 1E6);
	}

	@Override
	public String getPoiId() {	
		return super.getPoiId();
	}

	@Override
	public void setPoiId(String poiId) {		
		super.setPoiId(poiId);
	}

	@Override
	public String getFloor() {		
		return super.getFloor();
	}

	@Override
	public void setFloor(String floor) {		
		super.setFloor(floor);
	}

	@Override
	public String getProvince() {		
		return super.getProvince();
	}

	@Override
	public void setProvince(String province) {		
		super.setProvince(province);
	}

	@Override
	public String getCity() {		
		return super.getCity();
	}

	@Override
	public void setCity(String city) {
		
		super.setCity(city);
	}

	@Override
	public String getDistrict() {
		
		return super.getDistrict();
	}

	@Override
	public void setDistrict(String district) {
		
		super.setDistrict(district);
	}

	@Override
	public String getCityCode() {
		
		return super.getCityCode();
	}

	@Override
	public void setCityCode(String cityCode) {		
		super.setCityCode(cityCode);
	}

	@Override
	public String getAdCode() {
		
		return super.getAdCode();
	}

	@Override
	public void setAdCode(String adCode) {
		
		super.setAdCode(adCode);
	}

}
