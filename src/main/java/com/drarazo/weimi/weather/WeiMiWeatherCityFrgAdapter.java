/*
 * Shows a fixed list of city names as centred text cells, one TextView per grid position.
 */
package com.drarazo.weimi.weather;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The usual cities of the weather city grid, one name per cell.
 */
public class WeiMiWeatherCityFrgAdapter extends WMAdapter<String> {

	private Context mContext;

	public WeiMiWeatherCityFrgAdapter(Context context, List<String> citys) {
		// Copies the list, so later changes to the caller's list do not reach the adapter.
		super(new ArrayList<String>(citys));
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cityView = (TextView) convertView;
		// Gravity and padding are set only when the cell is created; a recycled cell keeps them
		// and only gets new text.
		if (cityView == null) {
			cityView = new TextView(mContext);
			cityView.setGravity(Gravity.CENTER);
			cityView.setPadding(0, 24, 0, 24);
		}
		cityView.setText(getItem(position));
		return cityView;
	}

}
