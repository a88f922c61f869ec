/*
 * Weather screen: onCreate sets up the bar with the wm_weather_main layout and hands startup,
 * including the intent extras, to WeiMiWeatherLogic. initWeiMiBar sets the bar's title and home
 * action.
 */
package com.drarazo.weimi.weather;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 *微蜜天气
 *
 */
public class WeiMiWeather extends WeiMiActivity implements WeiMiWeatherMaster{

	private WeiMiWeatherLogic weiMiWeatherLogic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_weather_main);
		weiMiWeatherLogic = new WeiMiWeatherLogic(this);
		weiMiWeatherLogic.initUI(savedInstanceState,getIntent().getExtras());
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar ab) {
		 ab.setTitle("天气预报" );
		 setActionBarHomeAction(ab);
	}
}
