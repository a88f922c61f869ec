/*
 * Province picker that works with MeSetCity to build an area string for a FriendsInfo. The list
 * shows provinces loaded from SystemParamCommonHolder; a tap keeps the province name in content
 * and opens MeSetCity with the province id under request code 1030. When the city comes back, it
 * is appended to the province name, stored as the object's city, and returned with RESULT_OK under
 * "area" and "friendsInfo". content is written to the instance state, so the province name
 * survives if this activity is recreated while the city screen is open.
 */
package com.drarazo.weimi.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.SystemParamCommonHolder;
import com.drarazo.weimi.db.SystemParamProvine;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

public class MeSetProvine extends WeiMiActivity {

	/**
	 * Kept so the click listener and the adapter, both inner classes, can build intents and
	 * inflate views from this activity.
	 */
	private Context context;
	private FriendsInfo friendsInfo = new FriendsInfo();
	private ListView listView;
	private List<SystemParamProvine> provices = new ArrayList<SystemParamProvine>();
	private SelectAdapter adapter;
	/**
	 * Name of the last province picked; it is null until a row is tapped or the value is restored
	 * from saved state.
	 */
	private StringBuilder content = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		// Restored before anything else so that a result arriving after recreation still finds the
		// province name.
		if (savedInstanceState != null && savedInstanceState.getString("content") != null) {
			content = new StringBuilder(savedInstanceState.getString("content"));
		}
		initWeiMiBar(savedInstanceState, R.layout.ptas_provine_city);
		if (getIntent() != null && getIntent().getExtras() != null) {
			friendsInfo = (FriendsInfo) getIntent().getSerializableExtra(
					"friendsInfo");
			// wmActionBar is inherited from WeiMiActivity; this title replaces the default set in
			// initWeiMiBar.
			wmActionBar.setTitle(getIntent().getExtras().getString("title"));
		} else {
			wmActionBar.setTitle(R.string.setting_area_title);
		}
		listView = (ListView) findViewById(R.id.common_listView);
		provices = SystemParamCommonHolder.getSystemParamProvines("1");
		adapter = new SelectAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(context, MeSetCity.class);
				Bundle bundle = new Bundle();
				content = new StringBuilder(provices.get(position).getName());
				bundle.putString("pid", provices.get(position).getId());
				intent.putExtras(bundle);
				startActivityForResult(intent, 1030);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (content != null) {
			outState.putString("content", content.toString());
		}
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.setting_area_title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1030:
				String city = data.getExtras().getString("city");
				// A city name equal to the province name is not repeated: province "A" with city
				// "A" gives "A", while "A" with city "B" gives "AB", with no separator.
				if(!content.toString().equals(city)){
					content.append(city);
				}
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				friendsInfo.setCity(content.toString());
				bundle.putString("area", content.toString());
				bundle.putSerializable("friendsInfo", friendsInfo);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}


	public class SelectAdapter extends BaseAdapter {
		
		/**
		 * A scratch reference reused on each getView call; each row keeps its own holder in its
		 * tag.
		 */
		private ViewHolder holder = null;

		public int getCount() {
			return provices.size();
		}

		public SystemParamProvine getItem(int position) {
			return provices.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ptas_set_provine_city_list_item, null);
				holder = new ViewHolder();
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				holder.label = (TextView) convertView.findViewById(R.id.label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(provices.get(position).getName());
			// Picks the round-list background: the first row gets head, the last row tail, and the
			// rest body. A one-row list gets head because the first test wins.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.roundlist_head);
			} else if (position == getCount() - 1) {
				convertView.setBackgroundResource(R.drawable.roundlist_tail);
			} else {
				convertView.setBackgroundResource(R.drawable.roundlist_body);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView arrow;
			TextView label;
		}
	}

}
