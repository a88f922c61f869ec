package com.drarazo.weimi.weather;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;

/**
 * 天气: the weather screen hosts the forecast (WeiMiWeatherIndexFrg) in content_fl; the action bar
 * opens the city picker (WeiMiWeatherCityFrg) and refreshes the forecast.
 */
public interface WeiMiWeatherMaster extends WMActyMaster {

	public static class WeiMiWeatherGo extends WMActyGo {

		public WeiMiWeatherGo(WeiMiActivity mActivity) {
			super(mActivity, WeiMiWeather.class);
		}

	}

	/**
	 * A chosen city closes the picker and loads that city's forecast (the first grid entry asks
	 * for location instead); the located city becomes the title.
	 */
	public static class WeiMiWeatherLogic extends WMActyLogic<WeiMiWeatherViewHolder> {

		WeiMiWeatherIndexFrg indexFrg;
		WeiMiWeatherCityFrg cityFrg;

		public WeiMiWeatherLogic(WeiMiActivity mActivity) {
			super(mActivity, new WeiMiWeatherViewHolder(mActivity));
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);

			WeiMiWeatherListener weatherListener = new WeiMiWeatherListener() {

				private static final long serialVersionUID = 3029377416402853118L;

				@Override
				public void onFetchedLoction(String loction) {
					mActivity.getWmActionBar().setTitle(loction);
				}

				@Override
				public void onCityChanged(String city, boolean isManual) {
					// Back to the forecast first, so the city is loaded by its live view.
					getSupportFragmentManager().popBackStackImmediate();
					indexFrg.onChangeCity(city, isManual);
				}
			};
			indexFrg = WeiMiWeatherIndexFrg.newInstance();
			indexFrg.setWeatherListener(weatherListener);
			cityFrg = WeiMiWeatherCityFrg.newInstance();
			cityFrg.setWeatherListener(weatherListener);

			getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, indexFrg).commit();

			WeiMiActionBar actionBar = mActivity.getWmActionBar();
			actionBar.addAction(new WeiMiActionBar.AbstractAction("城市") {
				@Override
				public void performAction(View view) {
					if (!cityFrg.isAdded())
						new WeiMiWeatherCityFrgMaster.WeiMiWeatherCityFrgGo(mActivity).go(R.id.content_fl, cityFrg);
				}
			});
			actionBar.addAction(new WeiMiActionBar.AbstractAction("刷新") {
				@Override
				public void performAction(View view) {
					indexFrg.onRefresh();
				}
			});
		}
	}

	public static class WeiMiWeatherViewHolder extends WMActyViewHolder {

		public WeiMiWeatherViewHolder(WeiMiActivity mActivity) {
			super(mActivity);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> mLogic, Bundle savedInstanceState, Object... params) {
		}
	}
}
