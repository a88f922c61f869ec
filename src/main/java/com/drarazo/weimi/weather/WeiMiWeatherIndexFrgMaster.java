/*
 * Loads the weather cached for the current user from WeatherHolder, shows it, and fetches fresh
 * data when the cache is empty, unusable or not from today. Fetches go either by location or by
 * city name. Both paths end in baiDuLocWthPactListener.onResult and then saveAndShowWeather, which
 * stores the result, records its city and posts message -1. mHandleMessage then closes the loading
 * indicators, reports the city to the listener and has the view holder rebuild the day views and
 * the temperature chart. The shared city field decides which kind of fetch a refresh makes.
 */
package com.drarazo.weimi.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.WMPactMaster;
import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.db.WeatherHolder;
import com.calrelor.sptas.R;

import java.util.List;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;

public interface WeiMiWeatherIndexFrgMaster extends WMFrgMaster {

	static class WeiMiWeatherIndexFrgGo extends WMFrgGo {

		public WeiMiWeatherIndexFrgGo(WeiMiActivity mActivity) {
			super(mActivity);
		}

	}

	static class WeiMiWeatherIndexFrgLogic extends WMFrgLogic<WeiMiWeatherIndexFrgViewHolder> 
	implements BaiDuWthByCityPactMaster, BaiDuLocWthPactMaster{

		BaiDuWthByCityPactLogic baiDuWthByCityPactLogic;
		BaiDuLocWthPactLogic baiDuLocWthPactLogic;
		BaiDuLocWthPactMaster.BaiDuLocWthPactListener baiDuLocWthPactListener;
		private WeiMiWeatherListener weatherListener;
		String city = "";

		public WeiMiWeatherIndexFrgLogic(WeiMiFragment mFragment, View mRootView,WeiMiWeatherListener weatherListener) {
			super(mFragment, new WeiMiWeatherIndexFrgViewHolder(mRootView), mRootView);
			this.weatherListener = weatherListener;

			baiDuLocWthPactListener = new BaiDuLocWthPactListener() {
				
				@Override
				public void onResult(BaiDuWthInfo baiDuWthInfo, BaiDuWthRstInfo baiDuWthRstInfo) {
					saveAndShowWeather(baiDuWthRstInfo);
				}
			};
			baiDuLocWthPactLogic = new BaiDuLocWthPactLogic(baiDuLocWthPactListener);
			// By-city responses are parsed with the location listener's getResult, so both fetch
			// paths feed the same onResult.
			baiDuWthByCityPactLogic = new BaiDuWthByCityPactLogic(new WMPactMaster.WMPactListener() {
				@Override
				public void onSucs(int httpStatus, WeiMiJSON result, String msgCode, WeiMiJSON original) {
					BaiDuMap baiDuMap = baiDuLocWthPactListener.getResult(result, original);
					baiDuLocWthPactListener.onResult(baiDuMap.baiDuWthInfo, baiDuMap.baiDuWthRstInfo);
				}
			});
		}

		/**
		 * The UI work happens later in mHandleMessage, through the posted message, not here.
		 */
		final void saveAndShowWeather(BaiDuWthRstInfo baiDuWthRstInfo){
			// 保存
			WeatherHolder.getInstance().saveOrUpdate(baiDuWthRstInfo,mActivity.cuid);
			// 展示
			city = baiDuWthRstInfo.getCurrentCity();
			Bundle bundle = new Bundle();
			// The key must match the one read in mHandleMessage.
			bundle.putSerializable("BaiDuWthRstInfo", baiDuWthRstInfo);
			Message msg = new Message();
			// -1 is the only message code that mHandleMessage handles.
			msg.what = -1;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		
		}
		@Override
		public boolean mHandleMessage(Message msg) {
			// The loading indicators are closed for every message, not only for a weather result.
			mActivity.dismissLoading();
			wmActivity.getWmActionBar().dismissLoading();
			switch (msg.what) {
			case -1:
				BaiDuWthRstInfo baiDuWthRstInfo = (BaiDuWthRstInfo) msg.getData().getSerializable("BaiDuWthRstInfo");
				if (weatherListener != null)
					weatherListener.onFetchedLoction(baiDuWthRstInfo.getCurrentCity());
				mViewHolder.resetUI(baiDuWthRstInfo);
				break;
			}
			return super.mHandleMessage(msg);
		}

		/**
		 * The stored name is replaced by the returned city once a result is saved. With auto-find
		 * set, the name is not used for the fetch.
		 */
		public void onChangeCity(String city, boolean isAutoFind) {
			this.city = city;
			mActivity.showLoading();
			if (isAutoFind) {
				baiDuLocWthPactLogic.fetch();
			} else {
				baiDuWthByCityPactLogic.fetch(city);
			}
		}
		private void goWeatherTip() {
			// The cached result is passed to the tip screen as it is, including null when nothing
			// has been saved.
			BaiDuWthRstInfo baiDuWthRstInfo = WeatherHolder.getInstance().query(mActivity.cuid);
			new WeiMiWeatherTipFrgMaster.WeiMiWeatherTipFrgGo(wmActivity).go(baiDuWthRstInfo);
		}

		/**
		 * After a 1000 ms delay, an empty city triggers a location fetch and any other value a
		 * fetch by that name.
		 */
		protected void onRefresh() {
			wmActivity.getWmActionBar().showLoading();
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
					if (StringUtils.isEmpty(city)){
						baiDuLocWthPactLogic.fetch();
					}else {
						baiDuWthByCityPactLogic.fetch(city);
					}
				}
			}, 1000);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... obj) {
			// The view holder is set up first, so resetUI already has its views when the cached
			// data is shown below.
			mViewHolder.initUI(this, savedInstanceState, obj);
			mActivity.showLoading();
			//读取DB中详情数据
			BaiDuWthRstInfo baiDuWthRstInfo = WeatherHolder.getInstance().query(mActivity.cuid);
			if(baiDuWthRstInfo != null){
				List<BaiDuWthInfo> weathers = baiDuWthRstInfo.getWeather_data();
				// The cache is used only when it has a current city and at least one day entry;
				// otherwise a location fetch is made.
				if(StringUtils.isEmpty(baiDuWthRstInfo.getCurrentCity()) 
						|| weathers == null || weathers.isEmpty() || !(weathers.size() > 0)){
					baiDuLocWthPactLogic.fetch();
				}else {
					// Showing the cache also saves it again, through the same path a fresh result
					// takes.
					saveAndShowWeather(baiDuWthRstInfo);
					city = baiDuWthRstInfo.getCurrentCity();
					String currentData = Timer.getSDFyyyy_MM_dd().format(System.currentTimeMillis());
					// If the stored date text does not contain today's formatted date, the shown
					// cache is followed by a refresh.
					if(baiDuWthRstInfo.getDate().indexOf(currentData) == -1){
						onRefresh();
					}
				}
				
			} else {
				baiDuLocWthPactLogic.fetch();
			}
		}
	}

	static class WeiMiWeatherIndexFrgViewHolder extends WMFrgViewHolder {
		private LinearLayout days_ll,extends_ll;
		private TextView temp_tv = null, weather_tv = null, pm25_tv = null;

		private WeiMiWeatherIndexFrgLogic indexFrgLogic;

		private WeiMiWeatherIndexFrgViewHolder(View mT) {
			super(mT);
		}
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> mLogic, Bundle savedInstanceState, Object... obj) {
			indexFrgLogic = (WeiMiWeatherIndexFrgLogic) mLogic;

			days_ll = (LinearLayout) mT.findViewById(R.id.days_ll);
			extends_ll = (LinearLayout) mT.findViewById(R.id.extends_ll);
			temp_tv = (TextView) mT.findViewById(R.id.temp_tv);
			weather_tv = (TextView) mT.findViewById(R.id.weather_tv);
			pm25_tv = (TextView) mT.findViewById(R.id.pm25_tv);
			pm25_tv.setOnClickListener(this);
		}

		/**
		 * The first day entry fills the headline texts and the PM2.5 label. Every entry, the first
		 * included, adds a day view with weight 1, so the days share the row width equally. Both
		 * containers are cleared first, so repeated results replace the old views.
		 */
		private void resetUI(BaiDuWthRstInfo baiDuWthRstInfo) {
			days_ll.removeAllViews();
			int index = 0;
			for(BaiDuWthInfo baiDuWthInfo :baiDuWthRstInfo.getWeather_data()){
				if(index == 0){
					temp_tv.setText(baiDuWthInfo.getDate());
					weather_tv.setText(baiDuWthInfo.getWeather() + "   " + baiDuWthInfo.getWind());
					
					BaiDuWthPM25 baiDuWthPM25 = BaiDuWthPM25.valueBy(baiDuWthRstInfo.getPm25());
					pm25_tv.setText(baiDuWthPM25.pmTip);
					// isEr selects black text; all other levels get white text.
					if(baiDuWthPM25.isEr())
						pm25_tv.setTextColor(mT.getResources().getColor(R.color.black_color));
					else
						pm25_tv.setTextColor(mT.getResources().getColor(R.color.white));
					pm25_tv.setBackgroundColor(Color.parseColor(baiDuWthPM25.color));
				}
				index++;
				days_ll.addView(new WeiMiWeatherDayView(indexFrgLogic.getContext()).init(baiDuWthInfo), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			}
			extends_ll.removeAllViews();
			extends_ll.addView(new WeiMiWeatherLineView(indexFrgLogic.getContext()).init(baiDuWthRstInfo), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			// Only a tap on the PM2.5 label opens the tip screen.
			if (v.getId() == pm25_tv.getId()) {
				indexFrgLogic.goWeatherTip();
			}
		}
		
	}


}
