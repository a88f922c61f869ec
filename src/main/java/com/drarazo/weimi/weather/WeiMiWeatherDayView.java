/*
 * Shows one forecast day as a compound view. init(BaiDuWthInfo) fills the date text, the wind text
 * and an icon loaded from a URL, then returns the view, so a caller can build it and add it in one
 * expression, as resetUI does.
 */
package com.drarazo.weimi.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.R;

public class WeiMiWeatherDayView extends LinearLayout {
	
	private TextView weather_txt;
	private ImageView weather_img;
	private TextView wind_txt;
	
	public WeiMiWeatherDayView(Context context) {
		this(context, null);
	}
	
	public WeiMiWeatherDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.wm_weather_day_view, this);
		weather_txt = (TextView) findViewById(R.id.weather_txt);
		weather_img = (ImageView) findViewById(R.id.weather_img);
		wind_txt = (TextView) findViewById(R.id.wind_txt);
		// The wind text is filled in later but stays hidden unless a caller makes it visible.
		wind_txt.setVisibility(View.GONE);
	}
	
	public WeiMiWeatherDayView init(BaiDuWthInfo baiDuWthInfo){
		// This view's upper text shows the formatted date, not the weather description.
		weather_txt.setText(baiDuWthInfo.getFormatDate());
		wind_txt.setText(baiDuWthInfo.getWind());
		ImageLoaderHolder.displayImage(baiDuWthInfo.getPictureUrl(), weather_img);
		return this;
	}

}
