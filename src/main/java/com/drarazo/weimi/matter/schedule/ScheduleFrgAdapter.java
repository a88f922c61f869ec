/*
 * Renders ScheduleInfo rows showing the start time, title and alarm preset text, reusing row views
 * through a tagged item holder. A row whose alarm is still ahead is drawn red with the active
 * clock icon. The last row swaps its divider for a 1x1 image.
 */
package com.drarazo.weimi.matter.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.bu.android.misc.Timer;

public class ScheduleFrgAdapter extends WMAdapter<ScheduleInfo> {
	private Context mContext;

	public ScheduleFrgAdapter(Context mContext) {
		super(new ArrayList<ScheduleInfo>());
		this.mContext = new WeakReference<Context>(mContext).get();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and tagged with a new holder; a recycled row brings back its
		// holder from the tag. Either way the shared mViewHolder field is overwritten on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.v2_matter_schedule_list_item, null);
			mViewHolder = new ThisItemViewHoler(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ThisItemViewHoler) convertView.getTag();
		}
		
		ScheduleInfo d = datas.get(position);
		mViewHolder.init(position, d);
		
		return convertView;
	}

	class ThisItemViewHoler extends WMAdapter<ScheduleInfo>.WMItemViewHolder {

		private TextView item_title;
		private TextView item_dynamic;
		private TextView item_time_tv;
		private ImageView item_icon;
		private ImageView item_itme_iv;//下划线	
		/**
		 * Each holder keeps its own formatter from Timer for the start time.
		 */
		private SimpleDateFormat sdf = Timer.getSDFHHmm(); 
		

		protected ThisItemViewHoler(View convertView) {
			super(convertView);
			item_title = (TextView)convertView.findViewById(R.id.item_title);
			item_dynamic = (TextView)convertView.findViewById(R.id.item_desc);
			item_time_tv = (TextView)convertView.findViewById(R.id.item_time_tv);
			item_icon = (ImageView)convertView.findViewById(R.id.item_icon);
			item_itme_iv = (ImageView)convertView.findViewById(R.id.item_itme_iv);
		}

		/**
		 * Defaults are set first because rows are recycled: the plain icon, black title and empty
		 * description clear whatever the previous item left behind.
		 */
		@Override
		public void init(int position, ScheduleInfo scheduleInfo) {		

			scheduleInfo.fmtScheduleData();
			
			item_title.setText(scheduleInfo.getDisplayCNT());
			item_time_tv.setText(sdf.format(scheduleInfo.getStartTime()));
			item_dynamic.setText("");
			item_icon.setImageResource(R.drawable.v2_alarm_clock_d);
			item_title.setTextColor(mContext.getResources().getColor(R.color.v2_color_black));
			
			// Highlighting needs a positive alarm time that is later than now. Example: an alarm
			// ten minutes ahead turns the row red, while an alarm an hour ago stays black but
			// still shows the preset text with "提醒".
			if(!scheduleInfo.getAlertTimeDefine().isClosed()){
				long alarmTime = scheduleInfo.getAlarmTime();
				boolean doAlarm = (alarmTime>0);
				doAlarm = doAlarm && (alarmTime>System.currentTimeMillis());
				doAlarm = doAlarm && (scheduleInfo.getAlertTimeDefine().index != MatterInfoMaster.AlertTimeDefine.Alert_Closed.index);
				if(doAlarm){
					item_icon.setImageResource(R.drawable.v2_alarm_clock_p);
					item_title.setTextColor(mContext.getResources().getColor(R.color.v2_color_red));
				}
				item_dynamic.setText(scheduleInfo.getAlertTimeDefine().dis+"提醒");
			}
			
			item_itme_iv.setImageResource(R.drawable.v2_matter_list_split_v);
			// Only the last position gets the 1x1 image in place of the divider.
			if(position == getCount()-1){
				item_itme_iv.setImageResource(R.drawable.translate1x1);
			}

		}
	}
}
