package com.drarazo.weimi.location;

/**
 * Fields start as "", not null. code is the key in AMapCityHolder.
 */
public class CityInfo {

	public String province = "";
	public String city = "";
	public String code = "";
	
	public String getName() {
		return city;
	}

	/**
	 * The name, so a filter over CityInfo items matches city names.
	 */
	@Override
	public String toString() {
		return city;
	}

}
