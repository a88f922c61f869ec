/*
 * Adapter that shows location-type HuaXu items as rows with a time, a title, an address and a map
 * image. getView reuses rows through a tagged ThisViewHolder. intContent reads SITE_DATA from the
 * item's template JSON to load a static map image for the stored coordinates and to show the
 * address.
 */
package com.drarazo.weimi.cmpts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.location.AMapStaticImageHolder;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public interface LocationCmptAdapterMaster {

	@SuppressLint("DefaultLocale")
	static class LocationCmptAdapter extends WMAdapter<MatterHuaXuInfo> {

		private Context mContext;
		private ThisViewHolder mViewHolder;

		public LocationCmptAdapter(Context context) {
			super(new ArrayList<MatterHuaXuInfo>());
			this.mContext = new WeakReference<Context>(context).get();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_cmpts_list_loc_item, null);
				mViewHolder = new ThisViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else
				mViewHolder = (ThisViewHolder) convertView.getTag();
			MatterHuaXuInfo laucherInfo = datas.get(position);
			mViewHolder.init(position, laucherInfo);
			return convertView;
		}

		class ThisViewHolder extends WMItemViewHolder {
			
			TextView create_time;
			TextView content_tv;
			TextView address_tv;
			ImageView address_iv;

			private ThisViewHolder(View itemView) {
				super(itemView);
				create_time = (TextView) itemView.findViewById(R.id.create_time);
				content_tv = (TextView) itemView.findViewById(R.id.content_tv);
				address_tv = (TextView) itemView.findViewById(R.id.address_tv);
				address_iv = (ImageView) itemView.findViewById(R.id.address_iv);
			}

			@Override
			public void init(int position, MatterHuaXuInfo huaxuInfo) {
				
				// Items created today show getSDFHHmm output and other days show getSDFMM__dd
				// output.
				long milliseconds = Timer.getTimestampLon(huaxuInfo.getCreateTime());
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(milliseconds);
				Calendar todayCalendar = Calendar.getInstance();
				boolean isTheSameDay = Timer.isTheSameDay(calendar, todayCalendar);
				String time;
				if(isTheSameDay){
					time = Timer.getSDFHHmm().format(milliseconds);
				}else{
					time = Timer.getSDFMM__dd().format(milliseconds);
				}
				create_time.setText(time);
				
				intContent(huaxuInfo,huaxuInfo.getTmplct());
				
			}
			
			private void intContent(MatterHuaXuInfo huaxuInfo,String tmplCnt){
				
				// Empty template text becomes "{}", which parses to an object without SITE_DATA,
				// so the row keeps the default icon and an empty address.
				if(StringUtils.isEmpty(tmplCnt)) tmplCnt = "{}";
				
				String content = huaxuInfo.getHuaXuContent();
				if(StringUtils.isEmpty(huaxuInfo.getHuaXuContent())){
					// Items without their own content show the location type's noName text.
					content = HuaXuCreateSuperMaster.HuaXuCreatType.Discover_Location.noName;
				}
				content_tv.setText(content);
				
				// Resets the image and the address before parsing so a reused row never shows the
				// previous item's location when this item has no SITE_DATA or bad JSON.
				address_iv.setImageResource(R.drawable.ic_navi);
				address_tv.setText("");
				
				try {
					JSONObject json = new JSONObject(tmplCnt);
					if(json.has("SITE_DATA")){
						SiteCmptItmInfo itmInfo = SiteCmptItmInfo.getObj(json.getString("SITE_DATA"));
						// Builds the map image URL from latitude then longitude, and hands it to
						// ImageLoaderHolder, which draws it into the row's image view.
						ImageLoaderHolder.displayImage(AMapStaticImageHolder.getImageUrl(itmInfo.getSLAT(), itmInfo.getSLON(),""), address_iv);
						address_tv.setText(itmInfo.getSADDR());
					}
					
				} catch (JSONException e) {
				}
				
			}
		}
		
	}
}
