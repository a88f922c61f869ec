/*
 * Reports whether a matter differs from an alert record in content, happen time, address or
 * coordinates.
 */
package com.drarazo.weimi.matter;

public class MatterAlertNotEquals {
	
	private MatterInfo matterInfo;
	private MatterAlterInfo alertInfo;
	
	public MatterAlertNotEquals(MatterInfo matterInfo,
			MatterAlterInfo alertInfo) {
		this.matterInfo = matterInfo;
		this.alertInfo = alertInfo;
	}
	
	/**
	 * Checks run in order and stop at the first difference found.
	 */
	public boolean notEquals(){
		return cotentNotEquals() ||  
			   happenTimeNotEquals() || 
			   addressNotEquals()|| 
			   latLngNotEquals() ;
	}
	
	//判断纹理的内容是否不相等
	public boolean cotentNotEquals(){
	   return !matterInfo.getContent().equals(alertInfo.getContent());
	}

	//判断纹理的发生时间是否不相等
	public boolean happenTimeNotEquals(){
	   return !(matterInfo.getStartTime() == alertInfo.getHappenTime());
	}
	
	//判断纹理地址是否不相等
	public boolean addressNotEquals(){
	   return !matterInfo.getAddress().equals(alertInfo.getAddress());
	}
	
	//判断经纬度是否不相等
	public boolean latLngNotEquals(){
	   // Coordinates count as equal only when both latitude and longitude match.
	   return !(matterInfo.getLatitude() == alertInfo.getLatitude() && 
		        matterInfo.getLongitude() == alertInfo.getLongitude());
	}

}
