/*
 * Fragment for changing the weather city. It inflates wm_weather_chg_city and passes the view and
 * the weather listener to WeiMiWeatherCityFrgLogic, which sets up the UI. setWeatherListener must
 * be called before onCreateView, because the listener is handed over only when the view is
 * created, and a later call does not reach the logic until the view is next created.
 */
package com.drarazo.weimi.weather;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiFragment;
import com.calrelor.sptas.R;

public class WeiMiWeatherCityFrg extends WeiMiFragment implements
		WeiMiWeatherCityFrgMaster {

	private WeiMiWeatherCityFrgLogic weatherCityFrgLogic;
	private WeiMiWeatherListener weatherListener;
	
	public static WeiMiWeatherCityFrg newInstance() {
		final WeiMiWeatherCityFrg frg = new WeiMiWeatherCityFrg();
		return frg;
	}
	
	public void setWeatherListener(WeiMiWeatherListener weatherListener) {
		this.weatherListener = weatherListener;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.wm_weather_chg_city, null);
		weatherCityFrgLogic =  new WeiMiWeatherCityFrgLogic(this,convertView,weatherListener);
		weatherCityFrgLogic.initUI(savedInstanceState);
		return convertView;
	}

}
