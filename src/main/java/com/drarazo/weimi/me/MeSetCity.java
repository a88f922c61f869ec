/*
 * Lists the cities that SystemParamCommonHolder gives for the province id in the "pid" extra, in a
 * rounded list. A tap puts that city's name under "city", sets RESULT_OK and closes the screen.
 * Nothing is returned when the user leaves without a pick.
 */
package com.drarazo.weimi.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.SystemParamCommonHolder;
import com.drarazo.weimi.db.SystemParamProvine;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of area selection: lists the cities of the province given as "pid" and returns the
 * picked one as "city".
 */
public class MeSetCity extends WeiMiActivity {

	private List<SystemParamProvine> cities = new ArrayList<SystemParamProvine>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.ptas_provine_city);
		// Without extras the id is the empty string; with extras but no "pid" key, getString gives
		// null.
		String pid = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("pid");
		// Replaces the empty list made at the field, so the adapter and click handler see the
		// loaded cities.
		cities = SystemParamCommonHolder.getSystemParamProvines(pid);
		ListView listView = (ListView) findViewById(R.id.common_listView);
		listView.setAdapter(new CityAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Only the name goes back, not the whole SystemParamProvine.
				intent.putExtra("city", cities.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.setting_area_title);
	}

	/**
	 * Reads the activity's cities field on each call, so it always reflects the list loaded in
	 * onCreate.
	 */
	class CityAdapter extends BaseAdapter {

		public int getCount() {
			return cities.size();
		}

		public SystemParamProvine getItem(int position) {
			return cities.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The arrow is hidden only when a row is inflated; reused rows are already in that
			// state.
			if (convertView == null) {
				convertView = LayoutInflater.from(MeSetCity.this).inflate(R.layout.ptas_set_provine_city_list_item, null);
				// 城市是最后一级，不显示箭头
				convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.label)).setText(cities.get(position).getName());
			// The background is set on every call because rows are reused at other positions; with
			// three cities the rows get head, body, tail, and a single city gets head.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.roundlist_head);
			} else if (position == getCount() - 1) {
				convertView.setBackgroundResource(R.drawable.roundlist_tail);
			} else {
				convertView.setBackgroundResource(R.drawable.roundlist_body);
			}
			return convertView;
		}
	}
}
