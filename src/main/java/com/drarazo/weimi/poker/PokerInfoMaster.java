/*
 * Parses card entries from asset JSON files and shows each card's image in an adapter whose taps
 * go to a PokerItemListener. refresh() loads the default asset, and refresh(PokerCfgInfo) loads
 * the asset that style names. onActivityResult takes the style returned under request code 262 and
 * reloads with it. The list stays empty until a refresh call.
 */
package com.drarazo.weimi.poker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.WeiMiJSON;
import org.bu.android.misc.WeiMiJSONArray;
import org.json.JSONArray;
import org.json.JSONObject;

public interface PokerInfoMaster {
	/**
	*  列表数据；
	*/
	static class PokerInfo implements Serializable {
		private static final long serialVersionUID = 3338495336772427806L;
		
		public String scope = "";
		public String id = "0";
		public String display = "";
		/**
		 * Private and read only through getUrl; paserInfos is the only place that sets it.
		 */
		private String url = "";
		
		public String getUrl() {
			return url;
		}
		/**
		 * Builds one PokerInfo per element of the "pokers" array, in array order, copying id,
		 * scope, display and url. An empty array gives an empty list.
		 */
		public static List<PokerInfo> paserInfos(JSONObject jsonObject){
			List<PokerInfo> infos = new ArrayList<PokerInfo>();
			JSONArray arrays  =  new WeiMiJSON(jsonObject).getJSONArray("pokers");
			for (int i = 0,len = arrays.length(); i < len; i++) {
				WeiMiJSON json = new WeiMiJSON(new WeiMiJSONArray(arrays).getJSONObject(i));
				PokerInfo info = new PokerInfo();
				info.id = json.getString("id");
				info.scope = json.getString("scope");
				info.display = json.getString("display");
				info.url = json.getString("url");
				infos.add(info);
			}
			return infos;
		}
	}

	static interface PokerItemListener{
		public void onItemClick(PokerInfo pokerInfo);
	}
	
	/**
	 * 所有数据的Adapter;
	 *
	 */
	static class PokerAdapter extends BaseAdapter{
		private List<PokerInfo> pokerInfos = new ArrayList<PokerInfo>();
		PokerItemListener pokerItemListener;
		private LayoutInflater inflater;
		private ViewHolder mViewHolder;
		private int width = 0; 
	    private int height = 0; 
	      
		/**
		 * Default card list, used when refresh gets no style.
		 */
		private static final String JSON_URL = "poker/360x637/poker.json";	
		
		private Activity mActivity;


		public PokerAdapter(Activity context,PokerItemListener pokerItemListener) {
			mActivity = new WeakReference<Activity>(context).get();
			this.pokerItemListener = pokerItemListener;
			// mActivity serves the inflater, the display metrics and, in refresh, the asset reads.
			inflater = LayoutInflater.from(mActivity);
			DisplayMetrics dm = new DisplayMetrics();  
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels / 3; 
			// Same sizing as PokerCfgAdapter: a third of the screen width, with height at 1.42
			// times that, truncated.
			height = (int) (width * 1.42); 
		}
		 
		public  void refresh(){
			 refresh(null);
		}
		/**
		 * Reads and parses the asset on the calling thread, replaces the whole list, then redraws.
		 */
		public  void refresh(PokerCfgMaster.PokerCfgInfo pokerCfgInfo) {
			String jsonurl = JSON_URL;
			// A null style keeps JSON_URL; otherwise the style's json path is used unchanged.
			if(pokerCfgInfo!=null){
				jsonurl = 	pokerCfgInfo.json;	
			}
			JSONObject jsonObject = FileHolder.readJsonFromAsset(mActivity.getResources(), jsonurl);
			pokerInfos = PokerInfo.paserInfos(jsonObject);
			notifyDataSetChanged();
		}
		
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only code 262 is handled. Other codes, and a 262 result that is not RESULT_OK, leave
			// the list as it is.
			switch (requestCode) {
			// request code of the poker style config screen
			case  262:
				if(resultCode==Activity.RESULT_OK){
					Bundle extras = data.getExtras();
					// The key matches the one PokerCfgLogic uses when it sets the result.
					PokerCfgMaster.PokerCfgInfo pokerCfgInfo = (PokerCfgMaster.PokerCfgInfo) extras.getSerializable("pokerCfgInfo");
					refresh(pokerCfgInfo);
				}
				break;
			default:
				break;
			}
			
		}




		@Override
		public int getCount() {
			return pokerInfos.size();
		}

		@Override
		public PokerInfo getItem(int position) {
			return pokerInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PokerInfo pokerInfo = pokerInfos.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wm_face2face_porker, null);
				mViewHolder = new ViewHolder();
				mViewHolder.img_iv = (ImageView) convertView.findViewById(R.id.img_iv);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height); 
				mViewHolder.img_iv.setLayoutParams(params);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// A placeholder is set before loading so a recycled row does not keep the old card
			// image.
			mViewHolder.img_iv.setImageResource(R.drawable.ic_matter_detail_normal_matter);
			ImageLoaderHolder.displayImage(pokerInfo.getUrl(), mViewHolder.img_iv);
			
			// The listener is rebound on each call so it captures the item at this position.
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
		 }
	}




	
}
