/*
 * Listener placed in fragment arguments, where openDesktop does nothing unless a subclass
 * overrides it. It is both Parcelable and Serializable; the fragment reads it with
 * getSerializable. Parceling writes no state, and CREATOR always rebuilds a plain
 * WeiMiPlatListener.
 */
package com.drarazo.weimi.plat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WeiMiPlatListener  implements Parcelable,Serializable {

	/**
	 *  打开桌面
	 */
	public void openDesktop(){}
	
	private static final long serialVersionUID = 5358471214239810043L;
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
   
    }
    
    public static final Parcelable.Creator<WeiMiPlatListener> CREATOR = new Creator<WeiMiPlatListener>() {  
    	 
        @Override
        public WeiMiPlatListener createFromParcel(Parcel in) {  
        	WeiMiPlatListener info = new WeiMiPlatListener();  
            return info;  
        }  
  
        @Override
        public WeiMiPlatListener[] newArray(int size) {
            return new WeiMiPlatListener[size];  
        }  
    };

}
