/*
 * Drives a reminder pop-up where the user types a schedule description, picks a reminder time and
 * confirms or cancels. ScheduleRemindLogic binds the views in initUI and keeps one
 * ScheduleRemindInfo: the time picker writes its start time and the confirm button writes its
 * content before handing it to the listener. show(listener) must run before the buttons are used,
 * because confirming calls that listener. Each picker event rechecks whether the chosen time is
 * already past and enables or disables confirming.
 */
package com.drarazo.weimi.matter.schedule;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.drarazo.weimi.widget.WeiMiMatterTimeView;
import com.drarazo.weimi.widget.WeiMiMatterTimeViewMaster;
import com.calrelor.sptas.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.Timer;
import org.bu.android.widget.BuLabelExtrasArrow;

public interface  ScheduleRemindMaster {
	
	/**
	 * Callbacks with defaults that a caller overrides; on every show the logic reads
	 * getRemindText, getInitTime and editEnabled, and confirming passes the filled info to onSure.
	 */
	abstract class ScheduleRemindListener {
		
		public void onShow(ScheduleRemind menu) {}
		
		public void onDismiss(ScheduleRemind menu) {}
		
		public void onSure(ScheduleRemind menu, ScheduleRemindInfo remindInfo) {}
		
		public String getRemindText() {
			return "";
		}
		
		public long getInitTime() {
			return System.currentTimeMillis();
		}
		
		public boolean editEnabled() {
			return true;
		}
		
	}
	
	class BuPopMenuViewHolder {
		
		Button menu_cancel, menu_sure;
		EditText matter_et;
		WeiMiMatterTimeView wm_matter_time;
		
	}
	
	class ScheduleRemindLogic extends UILogic<View, BuPopMenuViewHolder> implements IUI{

		private ScheduleRemindListener weiMiMenuListener;

		private ScheduleRemind weiMiMenu;
		
		/**
		 * One instance for the life of the logic, so every onSure call receives this same object
		 * with its latest content and start time.
		 */
		ScheduleRemindInfo remindInfo = new  ScheduleRemindInfo();

		public ScheduleRemindLogic(View t, ScheduleRemind weiMiMenu) {
			super(t, new BuPopMenuViewHolder());
			this.weiMiMenu = weiMiMenu;
		}

		@Override
		public void onClick(View v) {

			// Buttons are told apart by view id, since both share this listener.
			if (mViewHolder.menu_cancel.getId() == v.getId()) {
				
				weiMiMenu.dismiss();

			} else if (mViewHolder.menu_sure.getId() == v.getId()) {
				
				// The description is read from the text field only at confirm time, so edits up to
				// that moment are included.
				remindInfo.setContent(mViewHolder.matter_et.getText().toString());
				// Nothing is dismissed here, so whether the pop-up closes after confirming is up
				// to the listener.
				weiMiMenuListener.onSure(weiMiMenu,remindInfo);

			}
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {

			mViewHolder.menu_cancel = (Button) mActivity.findViewById(R.id.menu_cancel);
			mViewHolder.menu_sure = (Button) mActivity.findViewById(R.id.menu_sure);
			mViewHolder.wm_matter_time = (WeiMiMatterTimeView) mActivity.findViewById(R.id.wm_matter_time);
			mViewHolder.wm_matter_time.setLable("提醒：");
			mViewHolder.wm_matter_time.togger();
			
			mViewHolder.matter_et = (EditText) mActivity.findViewById(R.id.matter_et);
			mViewHolder.matter_et.setHint("日程描述");
			
			mViewHolder.menu_cancel.setOnClickListener(this);
			mViewHolder.menu_sure.setOnClickListener(this);
			// Each picker callback reruns resetAlarmTipTextPaint, so the strike-through and the
			// confirm button track the current time choice.
			mViewHolder.wm_matter_time.setTimeViewListener(new WeiMiMatterTimeViewMaster.WeiMiMatterTimeViewListener() {
				@Override
				public void onTime(long startTime, String dis) {
					// Only onTime stores a new start time; the display string is ignored.
					remindInfo.setStartTime(startTime);
					resetAlarmTipTextPaint();
				}
				
				@Override
				public ScrollView getScrollView() {return null;}
				@Override
				public SimpleDateFormat getDateFormat() {return Timer.getSDFyyyy_MM_dd_HHmm_CN();}

				@Override
				public void onCollapse() {resetAlarmTipTextPaint();}

				@Override
				public void onExpand() {resetAlarmTipTextPaint();}

				@Override
				public void onClick(BuLabelExtrasArrow label) {resetAlarmTipTextPaint();}
			});
			
		}

		/** Strikes through the time label and disables confirming while the reminder time is in the past. */
		final void resetAlarmTipTextPaint() {
			
			TextPaint disPaint = mViewHolder.wm_matter_time.getLabel().getDisPaint();
			// For example, a time one minute ago strikes the label and disables confirming, while
			// a time equal to now counts as not past.
			if (remindInfo.getStartTime() < System.currentTimeMillis()) {
				disPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				mViewHolder.menu_sure.setEnabled(false);
			} else {
				// setFlags replaces every flag at once, which also clears any strike-through set
				// earlier.
				disPaint.setFlags(Paint.DEV_KERN_TEXT_FLAG);
				mViewHolder.menu_sure.setEnabled(true);
			}
			
		}
		
		private boolean isInitZoomDateTimed=false;
		/**
		 * Runs its body once per logic instance: the first show seeds the picker from that
		 * listener's getInitTime, and later shows keep whatever time the picker already holds.
		 */
		private void initDisplayValue(ScheduleRemindInfo remindInfo) {
			
			if (isInitZoomDateTimed) {
				return;
			}
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(weiMiMenuListener.getInitTime());
			mViewHolder.wm_matter_time.initZoomDateTime(calendar);
			
			// The picker stays collapsed and its arrow image is replaced.
			mViewHolder.wm_matter_time.setCanExpand(false);
			mViewHolder.wm_matter_time.getLabel().setArrow(R.drawable.translate1x1);
			
			isInitZoomDateTimed=true;
			
		}
		

		public void show(ScheduleRemindListener weiMiMenuListener) {
			
			this.weiMiMenuListener = weiMiMenuListener;
			
			initDisplayValue(remindInfo);
			
			mViewHolder.matter_et.setText(this.weiMiMenuListener.getRemindText());
			
			// Puts the cursor after the preset text so typing appends to it.
			Selection.setSelection(mViewHolder.matter_et.getText(), mViewHolder.matter_et.getText().length());
			
			// With editing turned off, the preset text is still shown but cannot be changed.
			mViewHolder.matter_et.setEnabled(this.weiMiMenuListener.editEnabled());
			
		}
		
	}
}
