/*
 * Groups the click listener and list adapter for points of interest near a location. The adapter
 * takes its inflater from the listener once, at construction, and builds rows through a view
 * holder kept in each row's tag. A tap on the name, the address or the row is sent to the
 * listener. refresh replaces the list on page 0 and appends on later pages, and it can select the
 * first item, which shows a check mark; clear resets the list to one given item.
 */
package com.drarazo.weimi.location;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.drarazo.weimi.app.WMAdapter;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置附近的POI 
 * 
 */
public interface SelectPOIMaster {

	/**
	 * 在SelectPOI中用于事件的监听接口 
	 */
	public interface SelectPOIListener {
		/**
		 * Receives the POI of whichever row was tapped.
		 */
		abstract void onItemClick(final PoiItem mPoiItem);
		abstract LayoutInflater getLayoutInflater();
	}

	/**
	 * 当前位置附近的POI列表数据   
	 */
	class SelectPOIAdapter extends WMAdapter<PoiItem> {

		private LayoutInflater inflater = null;
		SelectPOIListener selectPOIListener;

		// 初始化工作   
		public SelectPOIAdapter(SelectPOIListener selectPOIListener) {
			super(new ArrayList<PoiItem>());
			this.selectPOIListener = selectPOIListener;
			// The listener must be non-null, because its inflater is read here and kept for every
			// row.
			inflater = this.selectPOIListener.getLayoutInflater();
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is none to recycle; a recycled row gets its holder
			// back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.matter_location_map_item, null);
				mViewHolder = new ThisViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ThisViewHolder) convertView.getTag();
			}

			PoiItem poiItem = this.datas.get(position);
			mViewHolder.init(position, poiItem);

			return convertView;
		}

		class ThisViewHolder extends WMAdapter<PoiItem>.WMItemViewHolder {

			TextView poi_name, poi_address;
			ImageView poi_checked;

			protected ThisViewHolder(View convertView) {
				super(convertView);

				poi_name = (TextView) convertView.findViewById(R.id.poi_name);
				poi_address = (TextView) convertView.findViewById(R.id.poi_address);
				poi_checked = (ImageView) convertView.findViewById(R.id.poi_checked);

			}

			/**
			 * The same listener goes on the name, the address and the whole row, so a tap on any
			 * of them reports this POI.
			 */
			public void init(final int position, final PoiItem mPoiItem) {
				View.OnClickListener clickListener = new View.OnClickListener() {
					public void onClick(View v) {
						selectPOIListener.onItemClick(mPoiItem);
					}
				};

				poi_name.setText(mPoiItem.getTitle());
				poi_address.setText(mPoiItem.getSnippet());

				poi_name.setOnClickListener(clickListener);
				poi_address.setOnClickListener(clickListener);
				convertView.setOnClickListener(clickListener);

				// The check is hidden first because a recycled row may still show it. It reappears
				// only when the POI id matches the selected item, and never when nothing is
				// selected.
				poi_checked.setVisibility(View.GONE);
				if (selected != null && mPoiItem.getPoiId().equals(selected.getPoiId())) {
					poi_checked.setVisibility(View.VISIBLE);
				}

			}
		}

		/**
		 * Only refresh sets this, so clear leaves the current selection as it is.
		 */
		private PoiItem selected = null;

		/**
		 * Afterwards the list holds only curInfo, and the previous items are dropped.
		 */
		public void clear(PoiItem curInfo) {
			datas.clear();
			// 手动将当前位置信息放入列表  
			datas.add(curInfo);
			notifyDataSetChanged();
		}

		/**
		 * The selection is reset on every call. For example, page 0 with auto-fetch and three
		 * results checks the first result, while page 1 appends its items and checks none.
		 */
		public void refresh(int pageIndex, boolean isAutoFetch, List<PoiItem> mPoiItems) {
			selected = null;
			if (pageIndex == 0) {
				// 默认选中第一项              
				if (isAutoFetch) {
					if (mPoiItems != null && !mPoiItems.isEmpty() && mPoiItems.size() > 0) {
						selected = mPoiItems.get(0);
					} else {
						selected = null;
					}
				}
				refresh(mPoiItems);
			} else {
				appends(mPoiItems);
			}
			notifyDataSetChanged();
		}

	};
}
