/*
 * Pops up a WeiMiMenu holding a date-time wheel so the user can pick an alarm time, and reports
 * back through WeiMiAlarmMenuListener. show stores the start time; when the menu builds its
 * content, getMenus inflates the layout, sets the wheel to that time and attaches a change
 * listener. Each change formats the time with the listener's date format, shows it on the label,
 * and strikes it through unless it lies in the future. Only future times reach onTime, while
 * onDissmiss receives the last wheel value when the menu closes. The logic object and its
 * anonymous callbacks share alarmTime, changedTime and the view holder.
 */
package com.drarazo.weimi.widget;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bu.android.app.UILogic;
import org.bu.android.widget.BuLabelExtrasArrow;
import org.bu.android.widget.ztime.ZoomDateTimeView;

public interface WeiMiAlarmMenuMaster {

	public interface WeiMiAlarmMenuListener {

		public abstract void onDissmiss(long time);

		public abstract void onTime(long time,String timetxt);

		public abstract SimpleDateFormat getDateFormat();
	}

	public class WeiMiAlarmMenuLogic extends UILogic<WeiMiActivity, WeiMiAlarmMenuViewHolder> {

		/**
		 * Holds the wm_yellow color from resources, applied to the label's description text.
		 */
		int RED_COLOR = 0;
		/**
		 * alarmTime is where the wheel opens; changedTime is the wheel's latest value, seeded with
		 * alarmTime whenever getMenus runs.
		 */
		long alarmTime = 0, changedTime = 0;

		public WeiMiAlarmMenuLogic(WeiMiActivity t) {
			super(t, new WeiMiAlarmMenuViewHolder());
			mViewHolder.weiMiMenu = new WeiMiMenu(mActivity);
			RED_COLOR = mActivity.getResources().getColor(R.color.wm_yellow);
		}

		public void show(View parent, long time, final WeiMiAlarmMenuListener wmMatterAlertListener) {
			alarmTime = time;
			// Zero or negative means no alarm is set yet, so the picker opens at the current time.
			if (time <= 0) {
				alarmTime = System.currentTimeMillis();
			}
			mViewHolder.weiMiMenu.show(parent, new WeiMiMenuMaster.WeiMiMenuListener() {
				@Override
				public String getCancelTxt() {
					return mActivity.getString(R.string.prompt_close);
				}

				@Override
				public void onDismiss(WeiMiMenu wmMenu) {
					super.onDismiss(wmMenu);
					// Passes changedTime rather than alarmTime, so the listener gets whatever the
					// wheel last showed, past times included.
					wmMatterAlertListener.onDissmiss(changedTime);
				}

				@Override
				public View getMenus(WeiMiMenu wmMenu) {
					View view = LayoutInflater.from(mActivity).inflate(R.layout.wm_alarm_date, null);
					mViewHolder._label = (BuLabelExtrasArrow) view.findViewById(R.id._label);
					mViewHolder._label.setDisColor(RED_COLOR);
					mViewHolder._date_wheel = (ZoomDateTimeView) view.findViewById(R.id._date_wheel);
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(alarmTime);
					// The wheel is built from a Calendar and then selected at the same millis, so
					// it opens exactly on alarmTime.
					mViewHolder._date_wheel.initZoomDateTime(calendar);
					mViewHolder._date_wheel.setSelection(alarmTime);
					ZoomDateTimeView.OnTimeChangedListener onTimeChangedListener = new ZoomDateTimeView.OnTimeChangedListener() {
						@Override
						public void onTimeChanged(long l) {
							changedTime = l;
							String dis = wmMatterAlertListener.getDateFormat().format(l);
							mViewHolder._label.setDis(dis);
							TextPaint textPaint = mViewHolder._label.getDisPaint();
							// setFlags replaces all paint flags, so a return to DEV_KERN_TEXT_FLAG
							// also clears an earlier strike-through; a time one minute ago shows
							// struck through and does not call onTime.
							if (l > System.currentTimeMillis()) {
								textPaint.setFlags(TextPaint.DEV_KERN_TEXT_FLAG);
								if (wmMatterAlertListener != null) {
									wmMatterAlertListener.onTime(l,dis);
								}
							} else {
								textPaint.setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
							}
						}
					};
					mViewHolder._date_wheel.setOnTimeChangedListener(onTimeChangedListener);
					// Fires the listener once by hand so the label and changedTime match alarmTime
					// before any scroll; a future alarmTime also triggers onTime here.
					onTimeChangedListener.onTimeChanged(alarmTime);
					return view;
				}
			});
		}
	}

	/**
	 * _label and _date_wheel stay null until getMenus has built the menu content.
	 */
	public class WeiMiAlarmMenuViewHolder {
		WeiMiMenu weiMiMenu;
		BuLabelExtrasArrow _label;
		ZoomDateTimeView _date_wheel;
	}

}
