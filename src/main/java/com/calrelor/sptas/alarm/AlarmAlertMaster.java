/*
 * Groups the parts of the schedule alarm alert. AlarmAlertGo opens the AlarmAlert screen and
 * starts the playback service with the same AlarmInfo bundle. The view holder finds the views and
 * routes clicks, and AlarmAlertLogic fills them in: refresh reads the schedule behind the alarm
 * and, by schedule type, queues a 200 ms delayed task that loads the call target, matter or huaxu
 * item before it reveals the option button. The exit paths go through toStop, which stops the
 * playback service and closes the alarm for the stored action, finishing the activity only when
 * asked.
 */
package com.calrelor.sptas.alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.HuaXuBrowserMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.schedule.ScheduleInfo;
import com.drarazo.weimi.matter.schedule.ScheduleType;
import com.calrelor.sptas.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;

public interface AlarmAlertMaster extends WMActyMaster {

	 interface AlarmAlertPramas{
		 /**
		  * The same action names the playback service when go starts it and when toStop stops it,
		  * so both uses must keep matching.
		  */
		 String ALARM_ALERT_ACTION = "com.drarazo.weimi.matter.MATTER_ALARM_ALERT_ACTION";
		 String ALARM_KILLED = "alarm_killed";
		 String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";
	}
	
 	
    public static class AlarmAlertGo{
		
    	/**
    	 * Does nothing for a null AlarmInfo. NEW_TASK lets the activity start from a non-Activity
    	 * context such as a receiver, and SINGLE_TOP avoids stacking a second alert on top of one
    	 * already showing.
    	 */
    	public void go(Context context , AlarmInfo mAlarmInfo){
    		if (mAlarmInfo != null) {
    			Intent intent = new Intent(context, AlarmAlert.class);
    			Bundle bundleRet = new Bundle();
    			bundleRet.putSerializable("mAlarmInfo", mAlarmInfo);
    			intent.putExtras(bundleRet);
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			context.startActivity(intent);
    			
    			 //启动本地闹钟播放
			     Intent playAlarm = new Intent(AlarmAlertPramas.ALARM_ALERT_ACTION);
			     playAlarm.putExtras(bundleRet);
			     // Newer Android releases refuse implicit service intents, so the intent is made
			     // explicit when exactly one service matches, and otherwise limited to this app's
			     // package.
			     Intent explicitIntent = getExplicitIntent(context, playAlarm);
			     Intent serviceIntent = explicitIntent != null ? new Intent(explicitIntent) : playAlarm.setPackage(context.getPackageName());
			     context.startService(serviceIntent);
    		}   	 
    	}
    	
       /**
        * 把隐式的服务 Intent 转成显式 Intent，找不到唯一的服务时返回 null
        */
		public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
			PackageManager pm = context.getPackageManager();
		    List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		    Intent explicitIntent = null;  
		    // Zero matches and several ambiguous matches both give null; the copy keeps the action
		    // and extras of the implicit intent.
		    if (resolveInfo != null && resolveInfo.size() == 1) {
		        ResolveInfo serviceInfo = resolveInfo.get(0);
		        String packageName = serviceInfo.serviceInfo.packageName;
		        String className = serviceInfo.serviceInfo.name;
		        ComponentName component = new ComponentName(packageName, className);
		        explicitIntent = new Intent(implicitIntent);
		        explicitIntent.setComponent(component);
		    }
		    return explicitIntent;
		}
	}
    
    static class AlarmAlertViewHolder extends WMActyViewHolder{
    	
		private AlarmAlertLogic alarmAlertLogic;
		View option_rl;
		private TextView alert_title,alert_message,content_error;
		private Button confirm;
		Button option;
		public AlarmAlertViewHolder(WeiMiActivity activity) {
			super(activity);
		}
		
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,Object... params) {
			alarmAlertLogic = (AlarmAlertLogic) logic;
			// Only confirm gets a listener here; the option button's listener and visibility are
			// set later by the delayed tasks in initScheduleData.
			option_rl = mT.findViewById(R.id.cancel_rl);
			alert_title = (TextView) mT.findViewById(R.id.alert_title);
			content_error =  (TextView) mT.findViewById(R.id.content_error);
			alert_message = (TextView) mT.findViewById(R.id.alert_message);
			option = (Button) mT.findViewById(R.id.cancel);
			confirm = (Button) mT.findViewById(R.id.confirm);
			confirm.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			alarmAlertLogic.onClick(v);
		}
		
	}
    
	 static class AlarmAlertLogic extends WMActyLogic<AlarmAlertViewHolder>
	 implements AlarmAlertShakeMaster.OnShakeReportListener
	 {
		 private AlarmAlertShakeMaster.ShakeSensorEventListener mShakeSensorEventListener = null;
		 /**
		  * Starts as an empty AlarmInfo until refresh replaces it with the one read from the
		  * intent.
		  */
		 AlarmInfo mAlarmInfo = new AlarmInfo();
		 /**
		  * Action of the current alarm, copied in refresh; toStop and the rescheduling methods
		  * close the alarm by this value.
		  */
		 private String alarmAction="";
		 private AlarmHolder alarmHolder = new AlarmHolder(mActivity,AlarmConfig.ALARM_ALERT_REQ);
		 
	    public AlarmAlertLogic(WeiMiActivity activity) {
			super(activity, new AlarmAlertViewHolder(activity));
			// The listener registers for accelerometer events in its own constructor, so shakes
			// are detected from here on; onResume and onPause later start and stop it.
			mShakeSensorEventListener = new AlarmAlertShakeMaster.ShakeSensorEventListener(mActivity);
			mShakeSensorEventListener.setOnShakeReportListener(this);
		}
			@Override
			public boolean mHandleMessage(Message msg) {
				 // onShake sends an empty message to mHandler; handling it here stops playback and
				 // closes the alarm but leaves the activity open.
				 toStop(false);
				return false;
			}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {			
			mViewHolder.initUI(this,savedInstanceState,params);
		}

		@Override
		public void onClick(View v) {
			if(mViewHolder.confirm.getId()==v.getId()){		    
				toStop();
			}
		}

		public void refresh(AlarmInfo mAlarmInfo) {
			// The option row stays hidden until a delayed task in initScheduleData has its target
			// ready.
			mViewHolder.option_rl.setVisibility(View.GONE);
			this.mAlarmInfo = mAlarmInfo;
			this.alarmAction=mAlarmInfo.getAction();
			// Only schedule-type alarms are shown; any other type stops and finishes at once. A
			// schedule id not found for mActivity.cuid leaves the layout's default texts in place.
			if(mAlarmInfo.getType().isSchedule()){
				ScheduleInfo scheduleInfo = ScheduleInfoHolder.getInstance().query(mAlarmInfo.getTargetId(), mActivity.cuid);
				if(scheduleInfo != null){
					initScheduleData(scheduleInfo);
				}
			}else{
				toStop();
			}
		}

		
		private void initScheduleData(final ScheduleInfo scheduleInfo) {
			mViewHolder.alert_title.setText("日程");
			mViewHolder.confirm.setText("关闭");
			mViewHolder.alert_message.setText(scheduleInfo.getCONT());
			if(StringUtils.isEmpty(scheduleInfo.getCONT())){ mViewHolder.alert_message.setText (scheduleInfo.getFNLCONTENT());};
			 // ScheduleType chooses the option button: contact tips offer a call, matter and huaxu
			 // types open their detail screens, and plain schedules get no option.
			 if (ScheduleType.valueBy(scheduleInfo.getTYPE()).isContactTip()) {
				mViewHolder.option.setText("呼叫");
				 mHandlerPostDelayed(new BuActyListener.DelayDoListener() {					
					@Override
					public void delayDo(long delayMillis) {							
						String call="";
						 try {
							  // EXTD is parsed as CreatorInfo JSON; any parse failure is swallowed
							  // and leaves call empty.
							  CreatorInfo creatorInfo = BuGsonHolder.getObj(scheduleInfo.getEXTD(), CreatorInfo.class);				
							  if(creatorInfo != null){
								  call = creatorInfo.getPHN();
							  }
						 }catch(Exception e){}
						 HashMap<String,String> osNumberAndDisplays = ContactInfoHolder.getOsNumberNickNames();						
						 final String number  = PhoneHolder.getPhone(call);	
						 // The option row appears only when the normalised number is a key in the
						 // phone's contact map; an unmatched number keeps the row hidden.
						 boolean hasInPhoneBk = osNumberAndDisplays.containsKey(number);
						 if (hasInPhoneBk) {
						     mViewHolder.option_rl.setVisibility(View.VISIBLE);
						     mViewHolder.option.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (mAlarmInfo != null) {
											if(StringUtils.isEmpty(number)){
												error("该联系人无号码");
											}else{
												AlarmAlertLogic.this.toCall(number);
											}
										}else{
											AlarmAlertLogic.this.toStop();
										}
									}
							 });
						}
					}
				 }, 200);
			  }else if (ScheduleType.valueBy(scheduleInfo.getTYPE()).isSchedule()) {
				  
			  }else if(ScheduleType.valueBy(scheduleInfo.getTYPE()).isMatter()){
				    mViewHolder.option.setText("事情详情");					
				    mHandlerPostDelayed(new BuActyListener.DelayDoListener() {										
						@Override
						public void delayDo(long delayMillis) {
							 // When the matter is not stored locally, a placeholder built from
							 // REFCONT as its id and the display content is opened instead, so the
							 // button always has a target.
							 MatterInfo  matterInfo = MatterInfoHolder.query(scheduleInfo.getREFCONT());
							 if(matterInfo == null){
								 matterInfo = new MatterInfo(scheduleInfo.getREFCONT());
								 matterInfo.setContent(scheduleInfo.getDisplayCNT());
							 }
							 final  MatterInfo  goTo=matterInfo;
							 mViewHolder.option_rl.setVisibility(View.VISIBLE);
							 mViewHolder.option.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									(new MatterDetailMaster.MatterDetailGo(mActivity)).watchMatterDetail(goTo);
									AlarmAlertLogic.this.toStop();
								}
							 });
						}
				    }, 200);
					
				}else if (ScheduleType.valueBy(scheduleInfo.getTYPE()).isHuaXu()) {
					mViewHolder.option.setText("花絮详情");					
					mHandlerPostDelayed(new BuActyListener.DelayDoListener() {										
						@Override
						public void delayDo(long delayMillis) {
							 // Same fallback as the matter branch: an unknown huaxu item becomes a
							 // placeholder with REFCONT as its id and the display content as its
							 // text.
							 MatterHuaXuInfo  matterInfo = HuaXuInfoHolder.query(scheduleInfo.getREFCONT());
							 if(matterInfo == null){
								 matterInfo = new MatterHuaXuInfo();
								 matterInfo.setId(scheduleInfo.getREFCONT());
								 matterInfo.setHuaXuContent(scheduleInfo.getDisplayCNT());
							 }
							 final MatterHuaXuInfo goTo = matterInfo;
							 mViewHolder.option_rl.setVisibility(View.VISIBLE);
							 mViewHolder.option.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									new HuaXuBrowserMaster.HuaXuBrowserGo(mActivity).browser(goTo);
									AlarmAlertLogic.this.toStop();
								}
							 });
						}
				    }, 200);
				}
		  }
			
      final void error(String toast){
    	mViewHolder.content_error.setVisibility(View.VISIBLE);
		mViewHolder.content_error.setText(toast);
  	}
	   
	   private void toWait() {		   
			Calendar calendar = Calendar.getInstance();
			// Reschedules at the original alarm time plus zero, after stopping playback and
			// closing the current alarm, then closes the screen.
			calendar.setTimeInMillis(mAlarmInfo.getAlarmTime()  + 0 );
			mActivity.stopService(new Intent(AlarmAlertPramas.ALARM_ALERT_ACTION).setPackage(mActivity.getPackageName()));
			alarmHolder.closeAlarm(this.alarmAction); 
			alarmHolder.setRepeatAlarm(calendar.getTimeInMillis(), 0, this.alarmAction);
			mActivity.finish();
		}

	    private void toWaitTenMinus() {		   
				Calendar calendar = Calendar.getInstance();
				// 10 * 60 * 1000 = 600000 ms, so an alarm at 08:00 is set again for 08:10; the
				// offset counts from the alarm time, not from now.
				calendar.setTimeInMillis(mAlarmInfo.getAlarmTime()  + 10 * 60 * 1000 );
				mActivity.stopService(new Intent(AlarmAlertPramas.ALARM_ALERT_ACTION).setPackage(mActivity.getPackageName()));
				alarmHolder.closeAlarm(this.alarmAction); 
				alarmHolder.setRepeatAlarm(calendar.getTimeInMillis(), 0, this.alarmAction);
				mActivity.finish();
			}
	    
		final void toCall(String number) {
			// Playback is stopped without finishing first, so the dialer is started from the
			// still-open activity before it finishes.
			toStop(false);
			StartHelper.startActivity(mActivity, StartHelper.startDailerCall(number));
			mActivity.finish();
		}
	    	
		private void toStop(boolean finish) {			
			// Stops the playback service before closing the alarm; with finish false the screen
			// stays open, as after a shake or a call.
			mActivity.stopService(new Intent(AlarmAlertPramas.ALARM_ALERT_ACTION).setPackage(mActivity.getPackageName()));
			alarmHolder.closeAlarm(this.alarmAction);  
			if(finish){mActivity.finish();	}		
		}
		
		protected void toStop() {			
			toStop(true);
		}
	   
		@Override
		public void onShake() {
			WeiMiLog.e(TAG, "在摇一摇...");
			mHandler.sendEmptyMessage(-1);			
		}
		    
		@Override
		protected void onResume() {
			// Restarts accelerometer listening whenever the alert comes to the front; onPause
			// unregisters it so no shake is reported while the alert is hidden.
			if(mShakeSensorEventListener != null){
				mShakeSensorEventListener.start();
			}
		}
		    
		@Override
		protected void onPause() {
			if(mShakeSensorEventListener != null){
				mShakeSensorEventListener.stop();
			}
		}
	}
}
