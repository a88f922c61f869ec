/*
 * Adapter that shows list-type HuaXu items as rows with a time, a title and a progress line.
 * getView inflates or reuses a row and its ThisViewHolder, and init fills it. intContent reads the
 * item's template JSON and counts the finished entries in TASK_LST.
 */
package com.drarazo.weimi.cmpts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public interface ListCmptAdapterMaster {

	@SuppressLint("DefaultLocale")
	static class ListCmptAdapter extends WMAdapter<MatterHuaXuInfo> {

		private Context mContext;
		private ThisViewHolder mViewHolder;
		
		/**
		 * The two %s slots take the finished count and then the total count, each shown in blue
		 * through Html.fromHtml.
		 */
		private static final String DESC_FMT = "完成<font color='#009aff'>%s</font>/<font color='#009aff'>%s</font>项";

		public ListCmptAdapter(Context context) {
			super(new ArrayList<MatterHuaXuInfo>());
			this.mContext = new WeakReference<Context>(context).get();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_cmpts_list_list_item, null);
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
			TextView desc_tv;

			private ThisViewHolder(View itemView) {
				super(itemView);
				create_time = (TextView) itemView.findViewById(R.id.create_time);
				content_tv = (TextView) itemView.findViewById(R.id.content_tv);
				desc_tv = (TextView) itemView.findViewById(R.id.desc_tv);
			}

			@Override
			public void init(int position, MatterHuaXuInfo huaxuInfo) {
				
				// Items created today show getSDFHHmm output and older ones show getSDFMM__dd
				// output, chosen by comparing the item's calendar with the current one.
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
				
				// Empty template text becomes "{}" so parsing gives an empty object and both
				// counts stay 0.
				if(StringUtils.isEmpty(tmplCnt)) tmplCnt = "{}";
				
				int totals = 0, finished = 0;
				try {
					JSONObject json = new JSONObject(tmplCnt);
					if(json.has("TASK_LST")){
						// Each entry counts toward totals, and those with STATE "1" count as
						// finished; for example, 3 entries with one finished give "完成1/3项".
						List<ListCmptItmInfo> cmptItmInfos = ListCmptItmInfo.getObjs(json.getString("TASK_LST"));
						if(null != cmptItmInfos && cmptItmInfos.size()>0){
							totals = cmptItmInfos.size();
							for( ListCmptItmInfo itmInfo : cmptItmInfos ){
								if(itmInfo.isFinished()) finished++;  
							}
						}
					}
					
				} catch (JSONException e) {
				}
				
				// Equal counts show "已完成", which includes 0/0, so an item with no tasks or with
				// unparsable JSON also reads as completed.
				if(finished == totals ){
					desc_tv.setText("已完成");
				}else{
	    			desc_tv.setText( Html.fromHtml(String.format(DESC_FMT, finished, totals)) );
				}
				
				String content = huaxuInfo.getHuaXuContent();
				if(StringUtils.isEmpty(huaxuInfo.getHuaXuContent())){
					// Items without their own content fall back to the list type's noName text.
					content = HuaXuCreateSuperMaster.HuaXuCreatType.Discover_List.noName;
				}
				content_tv.setText(content);
				
			}
		}
		
	}
}
