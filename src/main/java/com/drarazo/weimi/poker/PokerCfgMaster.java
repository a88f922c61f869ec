/*
 * Shows poker style configurations from a bundled asset JSON in a three-column grid. Picking one
 * returns it to the calling screen as the activity result and closes this screen. PokerCfgLogic
 * reads and parses the asset in its constructor, so the list is ready before initUI builds the
 * adapter, attaches it to the grid and pushes the list in. Each PokerCfgInfo carries an asset path
 * that PokerInfoMaster.PokerAdapter loads once it gets the result.
 */
package com.drarazo.weimi.poker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.WeiMiJSON;
import org.bu.android.misc.WeiMiJSONArray;
import org.json.JSONArray;
import org.json.JSONObject;

public interface PokerCfgMaster {
	/**
	*  列表数据；
	*/
	static class PokerCfgInfo implements Serializable {
		private static final long serialVersionUID = 3338495336772427806L;
		
		/**
		 * Asset path of the card list this style uses; PokerAdapter.refresh reads it as is.
		 */
		public String json = "";
		
		public String id = "0";
		public String title = "";
		public String icon = "";
		
		/**
		 * Builds one PokerCfgInfo per element of the "pokers" array, in array order, copying the
		 * id, json, title and icon strings. An empty array gives an empty list.
		 */
		public static List<PokerCfgInfo> paserInfos(JSONObject jsonObject){
			List<PokerCfgInfo> infos = new ArrayList<PokerCfgInfo>();
			JSONArray arrays  =  new WeiMiJSON(jsonObject).getJSONArray("pokers");
			for (int i = 0,len = arrays.length(); i < len; i++) {
				WeiMiJSON json = new WeiMiJSON(new WeiMiJSONArray(arrays).getJSONObject(i));
				PokerCfgInfo info = new PokerCfgInfo();
				info.id = json.getString("id");
				info.json = json.getString("json");
				info.title = json.getString("title");
				info.icon = json.getString("icon");
				infos.add(info);
			}
			return infos;
		}
	}

	/**
	 * Gets the row's PokerCfgInfo when a grid cell is tapped.
	 */
	static interface PokerItemListener{
		public void onItemClick(PokerCfgInfo pokerCfgInfo);
	}
	
	/**
	 * 所有数据的Adapter;
	 *
	 */
	static class PokerCfgAdapter extends BaseAdapter{
		/**
		 * Starts empty so getCount returns 0 until refresh supplies data.
		 */
		private List<PokerCfgInfo> pokerInfos = new ArrayList<PokerCfgInfo>();
		PokerItemListener pokerItemListener;
		private LayoutInflater inflater;
		/**
		 * Shared field that each getView call overwrites; it is only meaningful inside that call.
		 */
		private ViewHolder mViewHolder;
		private int width = 0; 
	    private int height = 0; 
	      
		
	
		public PokerCfgAdapter(Activity context,PokerItemListener pokerItemListener) {
			this.pokerItemListener = pokerItemListener;
			inflater = LayoutInflater.from(context);
			DisplayMetrics dm = new DisplayMetrics();  
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Each cell is a third of the screen width, matching the grid's three columns, with
			// height at 1.42 times width, truncated. For example, a 1080 px wide screen gives 360
			// by 511 (360 * 1.42 = 511.2).
			width = dm.widthPixels / 3; 
			height = (int) (width * 1.42); 
		}
		


		/**
		 * Keeps the caller's list reference rather than a copy, then redraws the grid.
		 */
		public  void refresh(List<PokerCfgInfo> pokerInfos) {
			this.pokerInfos = pokerInfos;
			notifyDataSetChanged();
		}



		@Override
		public int getCount() {
			return pokerInfos.size();
		}

		@Override
		public PokerCfgInfo getItem(int position) {
			return pokerInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PokerCfgInfo pokerInfo = pokerInfos.get(position);
			// Rows are inflated and sized only when no recycled view is given; a recycled row
			// already has its holder and image size.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wm_poker_cfg_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.img_iv = (ImageView) convertView.findViewById(R.id.img_iv);
				mViewHolder.text = (TextView) convertView.findViewById(R.id.text);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height); 
				mViewHolder.img_iv.setLayoutParams(params);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The placeholder is set first so a recycled row does not show the previous item's
			// picture before displayImage loads the icon.
			mViewHolder.img_iv.setImageResource(R.drawable.ic_matter_detail_normal_matter);
			mViewHolder.text.setText(pokerInfo.title);
			ImageLoaderHolder.displayImage(pokerInfo.icon, mViewHolder.img_iv);
			
			// The listener is replaced on every bind so it captures this position's item, not the
			// one the recycled row showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pokerItemListener.onItemClick(pokerInfo);
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView img_iv;
			TextView text;
		 }
	}


	

	static class PokerCfgViewHolder {
		GridView mGridView;
	}
	
	/**
	 * Loads the style list and wires the grid for PokerCfg; mActivity and mViewHolder come from
	 * UILogic.
	 */
	static class PokerCfgLogic extends UILogic<WeiMiActivity, PokerCfgViewHolder> implements IUI {
		private static final String JSON_URL = "poker/config.json";		
		private PokerCfgAdapter pokerCfgAdapter;
		private List<PokerCfgInfo> pokerInfos = new ArrayList<PokerCfgInfo>();
		
		/**
		 * @param activity
		 */
		PokerCfgLogic(WeiMiActivity activity) {
			super(activity, new PokerCfgViewHolder());
			// Runs during construction, so the asset is read and parsed before initUI is called.
			JSONObject jsonObject = FileHolder.readJsonFromAsset(mActivity.getResources(), JSON_URL);
			pokerInfos = PokerCfgInfo.paserInfos(jsonObject);
		}



		@Override
		public void onClick(View v) {
			
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// A tap stores the chosen info under the key "pokerCfgInfo", which
			// PokerAdapter.onActivityResult reads back. It then sets RESULT_OK and closes the
			// screen.
			pokerCfgAdapter = new PokerCfgAdapter(mActivity,new PokerItemListener() {
				@Override
				public void onItemClick(PokerCfgInfo pokerCfgInfo) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("pokerCfgInfo",  pokerCfgInfo);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}
			});
			mViewHolder.mGridView = (GridView) mActivity.findViewById(R.id.common_gridView);
			// A transparent selector, so a tapped cell shows no highlight.
			mViewHolder.mGridView.setSelector(new ColorDrawable(0));
			// Three columns, matching the adapter's cell width of a third of the screen.
			mViewHolder.mGridView.setNumColumns(3);
			mViewHolder.mGridView.setHorizontalSpacing(5);
			mViewHolder.mGridView.setVerticalSpacing(5);
			mViewHolder.mGridView.setAdapter(pokerCfgAdapter);
			// The list parsed in the constructor is pushed only after the adapter is attached.
			pokerCfgAdapter.refresh(pokerInfos);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
	}
	
}
