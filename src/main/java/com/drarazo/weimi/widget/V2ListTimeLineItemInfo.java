/*
 * Abstract data source that V2ListTimeLineItemView.setValue reads to fill one timeline row's
 * prefix, text, color and image.
 */
package com.drarazo.weimi.widget;

import android.graphics.drawable.Drawable;

public abstract class V2ListTimeLineItemInfo {
	 
	public abstract String getContent_prefix() ;
	
	public abstract String getContent_tv() ;
	
	public abstract int getContent_tv_color();
	
	public abstract Drawable getContent_iv() ;
}
