/*
 * Drives a city picker screen in which a three-column grid of cities from R.array.citys is swapped
 * for a filtered search list while the user types. initUI must run before togger, because togger
 * uses the list view, the grid adapter and the city array that initUI sets up. A tap in either
 * view resolves a city name and hands it to the logic, which passes it to the
 * WeiMiWeatherListener. When the tap is on the first grid cell, the city is sent with the
 * auto-find flag set.
 */
package com.drarazo.weimi.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.bu.android.app.BuMaster;
import org.bu.android.widget.list.PullListView;

public interface WeiMiWeatherCityFrgMaster extends WMFrgMaster {

	static class WeiMiWeatherCityFrgGo extends WMFrgGo {

		public WeiMiWeatherCityFrgGo(WeiMiActivity mActivity) {
			super(mActivity);
		}

	}

	static class WeiMiWeatherCityFrgLogic extends WMFrgLogic<WeiMiWeatherCityFrgViewHolder> {

		private WeiMiWeatherListener weatherListener;

		/**
		 * The logic keeps the listener, and the view holder reaches it through the logic that
		 * initUI receives.
		 */
		public WeiMiWeatherCityFrgLogic(WeiMiFragment mFragment, View mRootView, WeiMiWeatherListener weatherListener) {
			super(mFragment, new WeiMiWeatherCityFrgViewHolder(mRootView), mRootView);
			this.weatherListener = weatherListener;
		}

		/**
		 * If no listener was given, the pick is dropped silently.
		 */
		public void onCityChanged(String city, boolean isAutoFind) {
			if (weatherListener != null)
				weatherListener.onCityChanged(city, isAutoFind);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... obj) {
			mViewHolder.initUI(this, savedInstanceState, obj);
		}

	}

	static class WeiMiWeatherCityFrgViewHolder extends WMFrgViewHolder {

		WeiMiSearchView searchview;
		private String[] citys;
		WeiMiWeatherCityFilterAdapter filterAdapter;
		WeiMiWeatherCityFrgAdapter usualCityAdapter;

		private GridView common_gridView;
		private PullListView common_listView;
		WeiMiWeatherCityFrgLogic cityFrgLogic;
		String city;

		private WeiMiWeatherCityFrgViewHolder(View mT) {
			super(mT);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> mLogic, Bundle savedInstanceState, Object... obj) {
			// The cast needs the logic passed in to be a WeiMiWeatherCityFrgLogic; any other type
			// fails at this line.
			cityFrgLogic = (WeiMiWeatherCityFrgLogic) mLogic;
			citys = cityFrgLogic.getContext().getResources().getStringArray(R.array.citys);
			common_gridView = (GridView) mT.findViewById(R.id.common_gridView);
			common_gridView.setNumColumns(3);

			filterAdapter = new WeiMiWeatherCityFilterAdapter(cityFrgLogic.getContext());
			common_listView = (PullListView) mT.findViewById(R.id.common_listView);
			// Both pull gestures are turned off, so the list shows only the current filter
			// results.
			common_listView.setPullLoadEnable(false);
			common_listView.setPullRefreshEnable(false);
			common_listView.setAdapter(filterAdapter);

			searchview = (WeiMiSearchView) mT.findViewById(R.id.searchview);
			searchview.setSearchListener(new WeiMiSearchView.WeiMiSearchListener() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Empty text puts the full grid back; any other text hides the grid and runs
					// the adapter filter on the query.
					if (s.length() == 0) {
						togger(true);
					} else {
						togger(false);
						filterAdapter.getFilter().filter(s.toString());
					}
				}

				@Override
				public void onClear(EditText editText) {
					super.onClear(editText);
					togger(true);
				}
			});
			usualCityAdapter = new WeiMiWeatherCityFrgAdapter(cityFrgLogic.getContext(), Arrays.asList(citys));
			common_gridView.setAdapter(usualCityAdapter);

			AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					boolean isAutoFind = false;
					if (parent instanceof PullListView) {
						// The list position is shifted down by one before the adapter lookup, so a
						// tap at position 1 reads filter item 0.
						city = filterAdapter.getItem(position - 1).getName();
						searchview.setText("");

					} else if (parent instanceof GridView) {
						city = usualCityAdapter.getItem(position);

						// Cell 0 holds the first entry of the city array and is sent as auto-find,
						// which makes the index logic fetch by location instead of by name.
						if (position == 0)
							isAutoFind = true;
					}
					// If the tap came from neither view type, the previous value of city is sent
					// again.
					cityFrgLogic.onCityChanged(city, isAutoFind);
				}
			};
			common_listView.setOnItemClickListener(itemClickListener);
			common_gridView.setOnItemClickListener(itemClickListener);
			// The screen opens in grid mode with the list hidden.
			togger(true);
		}

		/**
		 * True hides the list and refills the grid with every city; false empties the grid and
		 * then shows the list, so only one of the two is visible at a time.
		 */
		final void togger(boolean isRest) {
			if (isRest) {
				common_listView.setVisibility(View.GONE);
				usualCityAdapter.refresh(Arrays.asList(citys));
			} else {
				usualCityAdapter.refresh(new ArrayList<String>());
				common_listView.setVisibility(View.VISIBLE);
			}
		}

	}

}
