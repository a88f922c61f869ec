/*
 * Checks whether a matter may clash with other matters in time or in travel distance, and if it
 * may, shows a dialog listing the clashing matters before letting the caller go on.
 * MatterBetweenInTipLogic gets candidates from MatterInfoHolder, narrows them with thirty-minute
 * time windows and GisHolder speed checks, and shows them through MatterBetweenInTipAdatper inside
 * a WeiMiAlertDailog. The caller hears the outcome only through a MatterBetweenInTipListener.
 * onContinue runs when nothing clashes or the user confirms, and in three of the four checks
 * onCancel runs with an OnCacelType when the user backs out. MatterBetweenInData holds a query
 * result and formats its date and time span.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.misc.FontManager;
import com.drarazo.weimi.misc.GisHolder;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.drarazo.weimi.widget.WeiMiAlertDailog.AlertLayoutInflaterListener;
import com.drarazo.weimi.widget.WeiMiMatterListTimeView;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.bu.android.app.UILogic;
import org.bu.android.misc.Timer;

public interface MatterBetweenInTipMaster {

	/**
	 * Tells the listener which check the user backed out of; checkBetweenInTime passes through
	 * whatever value its caller gives.
	 */
	public enum OnCacelType{
		START_TIME,END_TIME,LOCATION
	}
	
	
	/**
	 * Has no members; it is only the view holder type argument for UILogic.
	 */
	public class MatterBetweenInTipViewHolder {

		
	}
	
	public class MatterBetweenInTipLogic extends UILogic<WeiMiActivity, MatterBetweenInTipViewHolder>{

		public MatterBetweenInTipLogic(WeiMiActivity t) {
			super(t, new MatterBetweenInTipViewHolder());

		}
		
		 

		/** 间隔时间 分钟 **/
		final static int BETEEWN_IN_MINUTUS = 30;
		/** 如果相隔的时间在该时间区间内则提示 day **/
		final static int LOCTION_DAY = 2;
		/** 如果超过该速度则提示（即根据距离每小时不能开该速度） **/
		final static int LOCTION_SPEED = 30;
		
		
		/**
		 * Moves the time back by BETEEWN_IN_MINUTUS through Calendar's lenient MINUTE field, so a
		 * negative minute rolls into the previous hour: 10:10 sets MINUTE to -20 and gives 09:40.
		 */
		long getLessTime(long time){
			Calendar tEndLess = Calendar.getInstance(); 
			tEndLess.setTimeInMillis(time);
			tEndLess.set(Calendar.MINUTE, tEndLess.get(Calendar.MINUTE) - BETEEWN_IN_MINUTUS);
			return tEndLess.getTimeInMillis();
		}
		
		/**
		 * Counterpart of getLessTime: 10:50 sets MINUTE to 80, which rolls over to 11:20.
		 */
		long getMoreTime(long time){
			Calendar tEndLess = Calendar.getInstance(); 
			tEndLess.setTimeInMillis(time);
			tEndLess.set(Calendar.MINUTE, tEndLess.get(Calendar.MINUTE) + BETEEWN_IN_MINUTUS);
			return tEndLess.getTimeInMillis();
		}
		
		private void test(final LinkedHashMap<String, MatterInfo> filtedMatters,final LocationInfo currentInfo,final MatterInfo targerInfo)
		{
		}
		
		
		/**
		 * The listener may be called at once, when nothing clashes, or later from a dialog button,
		 * so callers must not assume the call returns after the decision.
		 */
		public void checkBetween(final MatterInfo targerInfo,final LocationInfo currentInfo,final MatterBetweenInTipListener listener){
			
			List<MatterInfo> matterInfos = new ArrayList<MatterInfo>() ;
			// Picks the MatterInfoHolder query by whether the target has an end time; both get
			// LOCTION_DAY, the target's id and the activity's cuid.
			if (targerInfo.hasEndTime()){
				matterInfos = MatterInfoHolder.queryBetweenIn4HasEndTime(targerInfo.getStartTime(),targerInfo.getEndTime(),LOCTION_DAY,targerInfo.getId(),mActivity.cuid) ;
			}else{
				matterInfos = MatterInfoHolder.queryBetweenIn4NotHasEndTime(targerInfo.getStartTime(),LOCTION_DAY,targerInfo.getId(),mActivity.cuid) ;
			}
			
			// A LinkedHashMap keeps insertion order, so a location tip added first is listed
			// first; entries are keyed by id, so a later put with the same id replaces the earlier
			// one.
			final LinkedHashMap<String, MatterInfo> filtedMatters = new LinkedHashMap<String, MatterInfo>() ;
			// The departure check needs both a current fix and a target address; a null
			// currentInfo just skips it.
			if (currentInfo != null  && currentInfo.hasLocation() && targerInfo.hasAddress()){
				filtedMatters.putAll(filterCurLocation(currentInfo, targerInfo)) ;
			}
			
			if (matterInfos.size() > 0 ){
				filtedMatters.putAll(filter(targerInfo, matterInfos)) ;
			}
			
			test(filtedMatters,currentInfo,targerInfo);
			
			if (filtedMatters.size() > 0) {
				WeiMiAlertDailog.builder(mActivity, "安排可能有冲突，是否继续?", "", R.layout.common_list,
						new AlertLayoutInflaterListener() {
					
							@Override
							public void onInflater(Dialog dialog, View view) {
								
								// Copies the map's values in key order so the adapter gets a List.
								List<MatterInfo> refreshs = new ArrayList<MatterInfo>() ;
			    				for(String key : filtedMatters.keySet()){
			    					refreshs.add(filtedMatters.get(key)) ;
			    				}
			    				
			    				MatterBetweenInTipAdatper adatper = new MatterBetweenInTipAdatper(mActivity, refreshs);
			    				ListView listView = (ListView) view.findViewById(R.id.common_listView);
			    				listView.setAdapter(adatper);
							}
							

							@Override
							public void onConfirm(Dialog dialog, View view) {
								dialog.dismiss();
								// Hands back the same MatterInfo that was checked, so the caller
								// can go on saving it.
								listener.onContinue(targerInfo);
							}
							
							@Override
							public int getHeightPixelsSplit() {
								// Passed to WeiMiAlertDailog, which uses it to size the dialog's
								// height.
								return 3;
							}

							@Override
							public String getConfirmTxt() {
								return mActivity.getString(R.string.prompt_go_on);
							}
							@Override
							public void onCancel(Dialog dialog, View view) {
								dialog.dismiss();
								listener.onCancel(OnCacelType.LOCATION);
							}
						}).show();
			}else{
				listener.onContinue(targerInfo);
			}
			
		}
		
		/**
		 * Treats the present moment as the departure time: if getV for the gap between now and the
		 * target's start, using the gps2m result between the two points, is above the
		 * LOCTION_SPEED threshold, the target counts as unreachable from here.
		 */
		private LinkedHashMap<String, MatterInfo> filterCurLocation(LocationInfo location,MatterInfo targerInfo){
			LinkedHashMap<String, MatterInfo> filtedMatters = new LinkedHashMap<String, MatterInfo>() ;
			double targetV = GisHolder.getV(LOCTION_SPEED) ;
			double s = GisHolder.gps2m(location.getLatitude(), location.getLongitude(), targerInfo.getLatitude(), targerInfo.getLongitude());
			double v = GisHolder.getV(System.currentTimeMillis(), targerInfo.getStartTime(), s);
			if (v > targetV ){
				// Builds a synthetic entry keyed by the current millis so it cannot share a key
				// with a stored matter id; setLocationTip makes the adapter hide its time.
				MatterInfo info = new MatterInfo(System.currentTimeMillis()+"") ;
				info.setLocationTip(true);
				info.setStartTime(System.currentTimeMillis());
				info.setContent("从当前位置出发，可能无法到达");
				filtedMatters.put(info.getId(), info) ;
			}
			return filtedMatters ;
		}
		
		/**
		 * Each candidate is judged in one of two exclusive ways: by distance and time when the
		 * target has an address, and by time windows only when it has none.
		 */
		private LinkedHashMap<String, MatterInfo> filter(MatterInfo targerInfo, List<MatterInfo> matterInfos){
			
			LinkedHashMap<String, MatterInfo> filtedMatters = new LinkedHashMap<String, MatterInfo>() ;
			
			// Windows are exclusive on both ends and span BETEEWN_IN_MINUTUS on either side of the
			// target's start, plus the same margin after its end.
			long tEndMore = getMoreTime(targerInfo.getEndTime()) ;
			
			long tStartLess = getLessTime(targerInfo.getStartTime()) ;
			long tStartMore = getMoreTime(targerInfo.getStartTime()) ;
			
			double targetV = GisHolder.getV(LOCTION_SPEED) ;
			
			for (MatterInfo matter : matterInfos) {
				
				boolean isPut = false ;
				
				if (targerInfo.hasAddress() && !isPut ){
					
					// Checks the travel speed from the candidate's start, then from its end if it
					// has one; either one above the threshold puts it in the result.
					double s = GisHolder.gps2m(matter.getLatitude(), matter.getLongitude(), targerInfo.getLatitude(), targerInfo.getLongitude());
					double v = GisHolder.getV(matter.getStartTime(), targerInfo.getStartTime(), s);
					
					if (v > targetV ){
						isPut = true ;
					}else{
						isPut = false ;
					}
					
					if (matter.hasEndTime() && !isPut){
						double v_end = GisHolder.getV(matter.getEndTime(),  targerInfo.getStartTime(), s);
						if (v_end > targetV){
							isPut = true ;
						}else{
							isPut = false ;
						}
					}
					
				}else if(!isPut){
					// With a target end time, a candidate counts if it lies wholly inside
					// (start-30, end+30) or starts within 30 minutes of the target's start.
					// Example: target 10:00 to 12:00, candidate 09:45 to 11:00: 09:45 is after
					// 09:30 and 11:00 is before 12:30, so it is put.
					if (targerInfo.hasEndTime() && !isPut) {

						if (matter.hasEndTime()
								&& (matter.getStartTime() > tStartLess && matter.getEndTime() < tEndMore)) {
							isPut = true;
						} else {
							isPut = false;
						}

						if (!isPut) {
							if (matter.getStartTime() > tStartLess
									&& matter.getStartTime() < tStartMore) {
								isPut = true;
							} else {
								isPut = false;
							}
						}

					} else if (!isPut) {
						// With no target end time, only the window around the target's start is
						// used, and a candidate counts if its start or its end falls within it; a
						// candidate 09:00 to 09:40 against a 10:00 start counts because 09:40 is
						// after 09:30.
						if ((matter.getStartTime() > tStartLess && matter.getStartTime() < tStartMore) || 
								(matter.getEndTime() > tStartLess && matter.getEndTime() < tStartMore)) {
							isPut = true;
						} else {
							isPut = false;
						}
					}
					

				}
				
				if (isPut){
					filtedMatters.put(matter.getId(), matter) ;
				}
			}
			
			
			return filtedMatters ;
		}
		
		
		public void checkBetweenInLoc(final String matterId,//
				double lat,//
				double lnt,//
				final MatterBetweenInTipListener _listener//
		) {
			// Location-based variant: MatterInfoHolder does the matching itself from the
			// coordinates, LOCTION_DAY and 30.0, and the dialog lists its matterInfos as returned.
			final MatterBetweenInData betweenInData = MatterInfoHolder.queryBetweenIn(lat, lnt, LOCTION_DAY, 30.0,matterId, mActivity.cuid);
			if (betweenInData.getSize() > 0) {
				WeiMiAlertDailog.builder(mActivity, "提示","以下事情时间安排可能有冲突，是否继续?", R.layout.common_list,
						new AlertLayoutInflaterListener() {

							@Override
							public void onInflater(Dialog dialog, View view) {
								MatterBetweenInTipAdatper adatper = new MatterBetweenInTipAdatper(mActivity, betweenInData.matterInfos);
								ListView listView = (ListView) view.findViewById(R.id.common_listView);
								listView.setAdapter(adatper);
							}

							@Override
							public void onConfirm(Dialog dialog, View view) {
								dialog.dismiss();
								// Reports by id, not by MatterInfo, because only the id was given.
								_listener.onContinue(matterId);
							}

							@Override
							public String getConfirmTxt() {
								return mActivity.getString(R.string.prompt_go_on);
							}
							@Override
							public void onCancel(Dialog dialog, View view) {
								dialog.dismiss();
								_listener.onCancel(OnCacelType.LOCATION);
							}
						}).show();
			} else {
				_listener.onContinue(matterId);
			}
		}
		
		/**
		 * Same flow as checkBetweenInLoc but matches on a start and end time range; cancelling
		 * reports the caller's cacelType, so one method can serve both start and end time edits.
		 */
		public void checkBetweenInTime(final OnCacelType cacelType,final String matterId,//
				long startTime,//
				long endTime,//
				final MatterBetweenInTipListener _listener//
		) {
			final MatterBetweenInData betweenInData = MatterInfoHolder.queryBetweenIn(startTime, endTime, 30, matterId,mActivity.cuid);
			if (betweenInData.getSize() > 0) {
				WeiMiAlertDailog.builder(mActivity, "提示","以下事情时间安排可能有冲突，是否继续?", R.layout.common_list,
						new AlertLayoutInflaterListener() {

							@Override
							public void onInflater(Dialog dialog, View view) {
								MatterBetweenInTipAdatper adatper = new MatterBetweenInTipAdatper(mActivity, betweenInData.matterInfos);
								ListView listView = (ListView) view.findViewById(R.id.common_listView);
								listView.setAdapter(adatper);
							}

							@Override
							public void onConfirm(Dialog dialog, View view) {
								dialog.dismiss();
								_listener.onContinue(matterId);
							}

							@Override
							public String getConfirmTxt() {
								return mActivity.getString(R.string.prompt_go_on);
							}
							@Override
							public void onCancel(Dialog dialog, View view) {
								dialog.dismiss();
								_listener.onCancel(cacelType);
							}
						}).show();
			} else {
				_listener.onContinue(matterId);
			}
		}

		/**
		 * Matches on the matter's start time alone; on cancel the dialog is only dismissed and no
		 * listener callback runs.
		 */
		public void checkBetweenIn(final MatterInfo matterInfo,//
				final MatterBetweenInTipListener _listener//
		) {
			final MatterBetweenInData betweenInData = MatterInfoHolder.queryBetweenIn(matterInfo.getStartTime(), 30, matterInfo.getId(),mActivity.cuid);
			if (betweenInData.getSize() > 0) {
				WeiMiAlertDailog.builder(mActivity, "提示","以下事情时间安排可能有冲突，是否继续?", R.layout.common_list,
						new AlertLayoutInflaterListener() {

							@Override
							public void onInflater(Dialog dialog, View view) {
								MatterBetweenInTipAdatper adatper = new MatterBetweenInTipAdatper(mActivity, betweenInData.matterInfos);
								ListView listView = (ListView) view.findViewById(R.id.common_listView);
								listView.setAdapter(adatper);
							}

							@Override
							public void onConfirm(Dialog dialog, View view) {
								dialog.dismiss();
								_listener.onContinue(matterInfo);
							}

							@Override
							public String getConfirmTxt() {
								return mActivity.getString(R.string.prompt_go_on);
							}
							@Override
							public void onCancel(Dialog dialog, View view) {
								dialog.dismiss();
							}
						}).show();
			} else {
				_listener.onContinue(matterInfo);
			}
		}

	}
	
	/**
	 * A query result from MatterInfoHolder; getSize and the dialogs read matterInfos, which the
	 * producer must fill.
	 */
	public class MatterBetweenInData{
		
		public Calendar currentCalendar = Calendar.getInstance() ;
		public Calendar moreCalendar = Calendar.getInstance() ;
		public Calendar lessCalendar = Calendar.getInstance() ;
		
		/**
		 * Replaces the field-initialised currentCalendar with one set to the given millis;
		 * lessCalendar and moreCalendar stay at creation time unless the producer sets them.
		 */
		public MatterBetweenInData( long curTimeMillis ) {
			currentCalendar = Calendar.getInstance() ;
			currentCalendar.setTimeInMillis(curTimeMillis);
		}
		
		public String getDate(){
			return Timer.getSDFyy__MM__dd().format(this.currentCalendar.getTime()) ;
		}
		
		/**
		 * Joins the formatted lessCalendar and moreCalendar times with a dash to show the span
		 * that was searched.
		 */
		public String getBetweenTime(){
			return new StringBuilder()//
								.append(Timer.getSDFHHmm().format(this.lessCalendar.getTime()))//
								.append("-")//
								.append(Timer.getSDFHHmm().format(this.moreCalendar.getTime()))//
								.toString() ;
		}
		
		public int getSize(){
			return matterInfos.size() ;
		}
		
		public List<MatterInfo> matterInfos = new ArrayList<MatterInfo>() ;
	}
	
	/**
	 * A class with empty bodies rather than an interface, so callers override only the callbacks
	 * they need.
	 */
	public class MatterBetweenInTipListener {

		public void onCancel(OnCacelType cacelType) {

		}

		/**
		 * Called by checkBetween and checkBetweenIn, which have the full MatterInfo; the String
		 * overload serves the id-based checks.
		 */
		public void onContinue(MatterInfo matterInfo) {

		}
		
		public void onContinue(String matterId) {

		}

	}
	
	public class MatterBetweenInTipAdatper extends WMAdapter<MatterInfo>{

		private Context mContext ;    
		private SimpleDateFormat sdf = Timer.getSDFHHmm();
		
		MatterBetweenInTipAdatper(Context mContext, List<MatterInfo> matterInfos) {
			super(matterInfos);
			// Keeps the Context for LayoutInflater in getView.
			this.mContext = new WeakReference<Context>(mContext).get()  ;
			this.datas = matterInfos ;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MatterInfo matterInfo = datas.get(position) ;
			// Recycles rows: a new row gets an ItemViewHolder stored as its tag, and a reused row
			// gets it back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wm_matter_between_in_item, null);
				mViewHolder = new ItemViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ItemViewHolder) convertView.getTag();
			}
			mViewHolder.init(position, matterInfo) ;
			return convertView;
		}
		
		class ItemViewHolder extends WMAdapter<MatterInfo>.WMItemViewHolder{
			/* 内容 */
			private TextView tv_event_content ;
			/* 发生时间 */
			private WeiMiMatterListTimeView tv_happend_time ;
			protected ItemViewHolder(View convertView) {
				super(convertView);
				this.tv_event_content = (TextView) convertView.findViewById(R.id.tv_title);
				this.tv_happend_time = (WeiMiMatterListTimeView) convertView.findViewById(R.id.tv_happend_time);
			}
			
			@Override
			public void init(int position, MatterInfo data) {
				// SimpleDateFormat.format accepts the long start time as a Number of epoch millis.
				tv_happend_time.setText(sdf.format(data.getStartTime()));
				tv_event_content.setText(data.getContent());
				// Reset to VISIBLE before the location-tip check because recycled rows may carry
				// GONE from an earlier tip row.
				tv_happend_time.setVisibility(View.VISIBLE);
				if (data.isLocationTip()){
					tv_happend_time.setVisibility(View.GONE);
				}
				FontManager.changeFonts(tv_happend_time);
			}
		} 
	}
	
	
}
