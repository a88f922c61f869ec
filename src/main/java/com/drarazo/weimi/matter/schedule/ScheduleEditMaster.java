/*
 * Builds the schedule edit screen from three parts. ScheduleEditViewHolder binds a content field,
 * a zoomable time wheel and an alarm preset view to one ScheduleInfo. ScheduleEditGo packs a
 * ScheduleInfo and an edit flag into a Bundle to start ScheduleEdit. ScheduleCreateLogic hands the
 * checked info to ScheduleLogic and closes the activity when it reports back. The logic's
 * constructor swaps in the caller's ScheduleInfo before initUI runs, so the holder reads the
 * passed-in data. Each wheel move writes the start time into that info, while the content text
 * reaches it only through validate.
 */
package com.drarazo.weimi.matter.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.drarazo.weimi.widget.WeiMiMatterAlarmView;
import com.drarazo.weimi.widget.WeiMiMatterAlarmViewMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.util.Calendar;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.bu.android.widget.BuLabelExtrasArrow;
import org.bu.android.widget.ztime.ZoomTimeView;

public interface ScheduleEditMaster extends WMActyMaster {
	
	public static class ScheduleEditViewHolder	extends WMActyViewHolder {
		protected EditText 			_edit   ; 
		private TextView  schedule_date;
		private ZoomTimeView _time_wheel;
		private WeiMiMatterAlarmView wm_matter_alarm;//预设时间
	
		/**
		 * Default instance, replaced by the ScheduleCreateLogic constructor before initUI is
		 * called.
		 */
		ScheduleInfo scheduleInfo = new ScheduleInfo();

		public ScheduleEditViewHolder(WeiMiActivity t) {
			super(t);
		}
		
		/**
		 * initUI_Alarm must run before initData, because initData reads wm_matter_alarm and the
		 * field is still null until initUI_Alarm looks it up.
		 */
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {
			_edit = (EditText)mT.findViewById(R.id.comment_edit);
			_edit.setHint("日程内容");
			schedule_date = (TextView)mT.findViewById(R.id.schedule_date);
			
			_time_wheel = (ZoomTimeView) mT.findViewById(R.id._time_wheel);
			_time_wheel.setOnTimeChangedListener(new ZoomTimeView.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(long time) {
					formatDate(time);
				}
			});
			// The selection is set again in initData once fmtScheduleData has run on the info.
			_time_wheel.setSelection(scheduleInfo.getStartTime());		

			// Fills the date label and the info's time fields from the wheel's current time at
			// startup.
			formatDate(_time_wheel.getTime());
			initUI_Alarm();
			initData();
		}
		
		private void initData(){
			scheduleInfo.fmtScheduleData();
			_edit.setText(scheduleInfo.getCONT());
			_time_wheel.setSelection(scheduleInfo.getStartTime());
			wm_matter_alarm.setDis(scheduleInfo.getAlertTimeDefine().dis);
		}


		/**
		 * Keeps three values in step for one instant: the millisecond start time, the TIME string
		 * and the "于"-prefixed date label, each from a Timer formatter.
		 */
		final void formatDate(long time) {
			scheduleInfo.setStartTime(time);
			scheduleInfo.setTIME(Timer.getSDFyyyyMMddHHmmss().format(time));
			schedule_date.setText("于"+Timer.getSDFyyyy_MM_ddHHmm().format(time));
		}

		/**
		 * Returns true only for non-empty text, yet always copies the text into the info and calls
		 * build, so even a failed check or a back press updates the info.
		 */
		private boolean validate() {
			boolean rst = false;	

			if (!StringUtils.isEmpty(_edit.getText().toString())) {
				rst = true;
			}
			scheduleInfo.setCONT(_edit.getText().toString());
			scheduleInfo.build();
			return rst;
		}
		
		/**
		 * setFlags replaces every flag, so each call clears the previous state. Example: an alarm
		 * one minute in the past with a preset other than Alert_Closed gets a strike-through; a
		 * future alarm or a closed preset gets plain kerning.
		 */
		final void resetEndTime_AlarmTipTextPaint() {
			TextPaint paint = wm_matter_alarm.getLabel().getDisPaint();
			if (scheduleInfo.getAlarmTime() < System.currentTimeMillis()
					&& scheduleInfo.getAlertTimeDefine().index != MatterInfoMaster.AlertTimeDefine.Alert_Closed.index) {
				paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				paint.setFlags(Paint.DEV_KERN_TEXT_FLAG);
			}
		}

		/**
		 * Expanding, collapsing or picking a preset all repaint the alarm label against the
		 * current alarm time.
		 */
		private void initUI_Alarm() {
			wm_matter_alarm = (WeiMiMatterAlarmView) mT.findViewById(R.id.wm_matter_alarm);
			wm_matter_alarm.setCanExpand(true);
			wm_matter_alarm
					.setAlarmViewListener(new WeiMiMatterAlarmViewMaster.WeiMiMatterAlarmViewListener() {

						@Override
						public void onExpand() {
							resetEndTime_AlarmTipTextPaint();
						}

						@Override
						public void onCollapse() {
							resetEndTime_AlarmTipTextPaint();
						}

						@Override
						public void onClick(BuLabelExtrasArrow _label) {							
						}

						@Override
						public void onItemOnclick(int position, String val) {
							// The list position is mapped to a preset through
							// AlertTimeDefine.valueBy.
							scheduleInfo.setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine.valueBy(position));
							resetEndTime_AlarmTipTextPaint();
						}

						@Override
						public ScrollView getScrollView() {							
							return null;
						}
					});
		}
		
	}

	public static class ScheduleEditGo extends WMActyGo {	

		public ScheduleEditGo(WeiMiActivity t) {
			super(t, ScheduleEdit.class);
		}

		/**
		 * For a new schedule, keeps the date of the given start time but takes the hour, minute,
		 * second and millisecond from now. Example: a start on the 5th at 00:00 opened at
		 * 14:30:12.250 becomes the 5th at 14:30:12.250, then build refreshes the info.
		 */
		public void go(ScheduleInfo mScheduleInfo,boolean isEdit) {
			if (!isEdit) {
				Calendar calendar = Calendar.getInstance();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(mScheduleInfo.getStartTime());
				cal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
				cal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
				cal.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
				mScheduleInfo.setStartTime(cal.getTimeInMillis());
				mScheduleInfo.build();
			}
			
			// The receiving side must read the same keys, "mScheduleInfo" and "isEdit".
			Bundle bundle = new Bundle();				
			bundle.putSerializable("mScheduleInfo",mScheduleInfo);
			bundle.putBoolean("isEdit", isEdit);
			super.go(bundle);
		}

	}

	public static class ScheduleCreateLogic extends WMActyLogic<ScheduleEditViewHolder> implements ScheduleMaster{
		
		private ScheduleLogic scheduleLogic;

		/**
		 * Success and failure are handled alike: hide the loading view, set RESULT_OK and finish.
		 */
		public ScheduleCreateLogic(WeiMiActivity t,ScheduleInfo scheduleInfo,boolean isEdit) {
			super(t, new ScheduleEditViewHolder(t));
			this.mViewHolder.scheduleInfo = scheduleInfo;
			
			scheduleLogic = new ScheduleLogic(t, isEdit, new ScheduleListener() {			
				@Override
				public void onEditSuccess(long timestamp, ScheduleInfo sheduleInfo) {
					mActivity.dismissLoading();					
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}
				@Override
				public void onEditFailure(int error, ScheduleInfo sheduleInfo) {	
					mActivity.dismissLoading();					
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}
			});
		}	

		@Override
		protected void onBackPressed() {
			// Non-empty text asks for confirmation before leaving; empty text finishes at once.
			if (mViewHolder.validate()) {
				WeiMiAlertDailog.builder(mActivity, "日程", "退出此次修改?",
						new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
							@Override
							public String getConfirmTxt() {
								return mActivity.getString(R.string.prompt_quit);
							}

							@Override
							public void onConfirm(Context context,
									DialogInterface dialog) {
								super.onConfirm(context, dialog);
								mActivity.finish();
							}
						}).show();
			} else {
				mActivity.finish();
			}
		}
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {			
			// The holder is set up before scheduleLogic's own initUI.
			mViewHolder.initUI(this, savedInstanceState, params);			
			scheduleLogic.initUI(savedInstanceState, params);			
		}
		
		/**
		 * Loading shown here is hidden by the ScheduleListener callbacks; with empty text a toast
		 * is shown and nothing is sent.
		 */
		protected void createOrEdit() {			
			if (this.mViewHolder.validate()) {
				mActivity.showLoading();
				ScheduleInfo scheduleInfo = mViewHolder.scheduleInfo;
				scheduleLogic.createOrEdit(scheduleInfo);				
			} else {
				WeiMiToast.show("至少应该写点东西吧！", new Integer[]{});
			}			
		}		

		@Override
		protected void onDestroy() {
			// scheduleLogic is torn down before the activity's own onDestroy.
			scheduleLogic.onDestroy();
			super.onDestroy();
		}

	}

}
