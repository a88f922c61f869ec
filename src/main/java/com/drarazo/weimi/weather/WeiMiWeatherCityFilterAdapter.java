package com.drarazo.weimi.weather;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.location.AMapCityHolder;
import com.drarazo.weimi.location.CityInfo;

/**
 * Every city of citys.json; getFilter().filter(text) keeps the cities whose name contains the text.
 * Each row shows the city and its province.
 */
public class WeiMiWeatherCityFilterAdapter extends WMAdapter<CityInfo> {

	private Context mContext;

	public WeiMiWeatherCityFilterAdapter(Context context) {
		super(AMapCityHolder.getInstance().getCitys());
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cityView = (TextView) convertView;
		if (cityView == null) {
			cityView = new TextView(mContext);
			cityView.setPadding(24, 24, 24, 24);
		}
		CityInfo cityInfo = getItem(position);
		cityView.setText(cityInfo.getName() + "  " + cityInfo.province);
		return cityView;
	}

}
