/*
 * Models weather callbacks as a listener object that can travel in a Bundle. Its two callbacks do
 * nothing, so a caller gets behaviour only by overriding them. Parcelling carries no state:
 * writeToParcel writes nothing and CREATOR returns a fresh base instance, so overrides are lost
 * across a parcel.
 */
package com.drarazo.weimi.weather;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WeiMiWeatherListener implements Serializable, Parcelable { 

	 /**
	  * Fixed so the Serializable form stays readable across builds of this class.
	  */
	 private static final long serialVersionUID = -5303306755720961788L;  
	 
	 @Override
	 public int describeContents() {
	  return 0;
	 }

	 @Override
	 public void writeToParcel(Parcel dest, int flags) { 

	 }   
 
	public void onFetchedLoction(String loction){}   

	public void onCityChanged(String city, boolean isManual){} 
	 
	public static final Parcelable.Creator<WeiMiWeatherListener> CREATOR = new Creator<WeiMiWeatherListener>() {
		 
		@Override
		public WeiMiWeatherListener createFromParcel(Parcel source) {
			return new WeiMiWeatherListener(); 
		}

		@Override
		public WeiMiWeatherListener[] newArray(int size) {
			return new WeiMiWeatherListener[size];
		}
	};
}
