/*
 * Groups the navigation, view holder, list adapter and logic for the weather tips screen.
 * WeiMiWeatherTipFrgGo creates the fragment with a result and shows it. The fragment then builds
 * WeiMiWeatherTipFrgLogic, whose initUI first lets the view holder create the adapter and list.
 * After that it pushes the rows through the view holder's refresh into the adapter. Each row holds
 * a title, a value, a label and a description.
 */
package com.drarazo.weimi.weather;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiFragment;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;

public interface WeiMiWeatherTipFrgMaster extends WMFrgMaster {
	
	public static  class WeiMiWeatherTipFrgGo extends WMFrgMaster.WMFrgGo{

		public WeiMiWeatherTipFrgGo(WeiMiActivity t) {
			super(t);
		} 
		
		public void go(BaiDuWthRstInfo baiDuWthRstInfo){ 
			WeiMiWeatherTipFrg frg = new WeiMiWeatherTipFrg();
			frg.setBaiDuWthRstInfo(baiDuWthRstInfo);
			// Places the fragment into the activity's content container.
			super.go(R.id.content_fl, frg);  
		}		
	}
	
	public static class  WeiMiWeatherTipFrgViewHoler extends WMFrgMaster.WMFrgViewHolder { 
		protected WeiMiWeatherTipFrgLogic mainFrgLogic; 
		private ListView mListView; 
		private WeiMiWeatherTipAdapter adapter;
		public WeiMiWeatherTipFrgViewHoler(View t) {
			super(t); 
		}

		@Override
		public void onClick(View v) { 
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {
			mainFrgLogic = (WeiMiWeatherTipFrgLogic)logic; 
			// The adapter is only created here, so refresh calls have to come after initUI.
			adapter = new WeiMiWeatherTipAdapter(mainFrgLogic.getContext()); 
			mListView = (ListView) mT.findViewById(R.id.common_listView);
			mListView.setDividerHeight(0); 
			mListView.setAdapter(adapter);
		}
		
		public void refresh(List<BaiDuWthTipInfo> baiDuWthTipInfos){
			adapter.refresh(baiDuWthTipInfos);
		}
	}
	
	public static class WeiMiWeatherTipAdapter extends BaseAdapter{
		
		private Context mContext; 
		
		/**
		 * Starts as an empty list, so the ListView shows no rows until refresh runs.
		 */
		private List<BaiDuWthTipInfo> baiDuWthTipInfos = new ArrayList<BaiDuWthTipInfo>();
		
		private ViewHolder mViewHolder;

		
		public WeiMiWeatherTipAdapter(Context context) {
			super();
			this.mContext = context;
		} 
		
		@Override
		public int getCount() {
			return baiDuWthTipInfos.size();
		}

		@Override
		public BaiDuWthTipInfo getItem(int position) {
			return baiDuWthTipInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows: the view lookups are done once per inflated row and kept in
			// its tag.
			if (convertView == null) {
				convertView = LinearLayout.inflate(mContext,R.layout.wm_weather_tip_itm, null);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else { 
				mViewHolder = (ViewHolder) convertView.getTag();
			} 
			mViewHolder.initData(baiDuWthTipInfos.get(position));  
			return convertView;
		}
		
		class ViewHolder{
			TextView title;
			TextView zs;
			TextView tipt;
			TextView des;
			ViewHolder(View convertView){ 
				title = (TextView) convertView.findViewById(R.id.title);
				zs = (TextView) convertView.findViewById(R.id.zs);
				tipt = (TextView) convertView.findViewById(R.id.tipt);
				des = (TextView) convertView.findViewById(R.id.des);
			}
			void initData(BaiDuWthTipInfo info){
				title.setText(info.title);
				zs.setText(info.zs);
				// Appends a full-width colon to the label, so "PM2.5值" shows as "PM2.5值：".
				tipt.setText(String.valueOf(info.tipt)+"：");
				// Six leading spaces indent the start of the description text.
				des.setText("      "+info.des);
			}
		}
		
		public void refresh(List<BaiDuWthTipInfo> baiDuWthTipInfos){
			// Keeps the caller's list itself rather than a copy, so later changes to that list
			// reach the adapter.
			this.baiDuWthTipInfos = baiDuWthTipInfos;
			notifyDataSetChanged();
		}
	}
	
	public static class WeiMiWeatherTipFrgLogic extends WMFrgMaster.WMFrgLogic<WeiMiWeatherTipFrgViewHoler>{
		
		/**
		 * The constructor replaces this default with the value it is given.
		 */
		private  BaiDuWthRstInfo baiDuWthRstInfo = new BaiDuWthRstInfo();
		
		public WeiMiWeatherTipFrgLogic(WeiMiFragment controller,View convertView,BaiDuWthRstInfo baiDuWthRstInfo) { 
			super(controller, new WeiMiWeatherTipFrgViewHoler(convertView), convertView);
			this.baiDuWthRstInfo = baiDuWthRstInfo;
		}

		@Override
		public void onClick(View v) {
		}
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// Must run first, because it creates the adapter that the refresh at the end fills.
			mViewHolder.initUI(this, savedInstanceState, params);
			// The PM2.5 row always comes first, followed by every index entry. With five index
			// entries the list shows six rows.
			List<BaiDuWthTipInfo> datas = new ArrayList<BaiDuWthTipInfo>();
			BaiDuWthTipInfo info = new BaiDuWthTipInfo();
			info.title = "PM2.5";
			info.tipt = "PM2.5值";
			info.zs = baiDuWthRstInfo.getPm25();
			// The description comes from the PM2.5 level that valueBy picks for the value.
			BaiDuWthPM25 pm25 = BaiDuWthPM25.valueBy(baiDuWthRstInfo.getPm25());
			info.setDes(pm25.pmTip);
			datas.add(info);
			datas.addAll(baiDuWthRstInfo.getIndex());
			mViewHolder.refresh(datas);		
		} 
		@Override
		protected void onResume() {}
	}
}
