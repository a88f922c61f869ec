/*
 * Hosts the weather index screen: onCreateView builds the logic, and city changes and refreshes
 * are forwarded to that logic. Until onCreateView has run, the logic is null and both forwarding
 * calls do nothing.
 */
package com.drarazo.weimi.weather;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiFragment;
import com.calrelor.sptas.R;

public class WeiMiWeatherIndexFrg extends WeiMiFragment implements WeiMiWeatherIndexFrgMaster {

	private WeiMiWeatherIndexFrgLogic weatherIndexFrgLogic;
	private WeiMiWeatherListener weatherListener;

	public static WeiMiWeatherIndexFrg newInstance() {
		return new WeiMiWeatherIndexFrg();
	}

	public void onChangeCity(String city, boolean isAutoFind) {
		if (weatherIndexFrgLogic != null)
			weatherIndexFrgLogic.onChangeCity(city, isAutoFind);
	}

	public void onRefresh() {
		if (weatherIndexFrgLogic != null)
			weatherIndexFrgLogic.onRefresh();
	}

	/**
	 * The listener must be set before onCreateView, because the logic receives it only once, when
	 * it is created there. A later call does not reach the logic.
	 */
	public void setWeatherListener(WeiMiWeatherListener weatherListener) {
		this.weatherListener = weatherListener;

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent and returned to the fragment framework as the
		// root view.
		View rootView = inflater.inflate(R.layout.wm_weather_weather, null);
		initWeiMiBar(savedInstanceState, rootView);
		weatherIndexFrgLogic = new WeiMiWeatherIndexFrgLogic(this, rootView, weatherListener);
		weatherIndexFrgLogic.initUI(savedInstanceState);
		return rootView;
	}

}
