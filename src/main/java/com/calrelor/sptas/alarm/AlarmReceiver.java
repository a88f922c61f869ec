/*
 * Handles the broadcasts fired by the alarm PendingIntents. A heartbeat action queues a heartbeat
 * pack for the current user and session. Any other action is parsed as "<type index>_<targetId>"
 * and looked up among the current user's stored alarms. The alert is shown only for schedule
 * alarms whose schedule still exists.
 */
package com.calrelor.sptas.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.NextMustSendCacheMaster;
import com.drarazo.weimi.db.AlarmInfoHolder;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;
import com.drarazo.weimi.heatbeat.HeatBeatDataPack;
import com.drarazo.weimi.heatbeat.HeatBeatNextHolder;
import com.drarazo.weimi.matter.schedule.ScheduleInfo;

import java.util.List;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class AlarmReceiver extends BroadcastReceiver implements NextMustSendCacheMaster {

	@Override
	public void onReceive(final Context context, Intent intent) {
		// The current user scopes every lookup below; it is read before the intent is checked,
		// even when the intent is null.
		final String cuid = WeiMiApplication.getCurrentUserInfo().getId();

		if (intent != null) {
			final String action = intent.getAction();
			WeiMiLog.i("AlarmReceiver_ACTION", action + "___ACTION");
			if (StringUtils.isEmpty(action)) {
				return;
			} else if (action.equals(HeartBeatMaster.ACTION)) {
				WeiMiLog.e("心跳时间:",
						(Timer.getSDFyy_MM_ddHHmmss().format(System
								.currentTimeMillis())));
				String sid = WeiMiApplication.getSessionId();
				HeatBeatDataPack pack = new HeatBeatDataPack(cuid, sid);
				HeatBeatNextHolder.getInstance().addRequestQueue(pack);
				return;
			}

			String targetId = "";
			String type = "";
			WeiMiLog.e("提醒的——————id.." + cuid, targetId);
			String[] datas = action.split("_");

			// split drops trailing empty parts, so "3_" gives one part and "3_4_2" gives three,
			// and both return here; "3_42" gives type "3" and targetId "42".
			if (datas != null && datas.length == 2) {
				type = datas[0];
				targetId = datas[1];
			} else {
				return;
			}

			if (StringUtils.isEmpty(targetId) || StringUtils.isEmpty(type))
				return;

			// The type is passed as the index text, the same form getAction wrote into the action.
			final AlarmInfo mAlarmInfo = AlarmInfoHolder.getInstance().query(
					targetId, type, cuid);

			// test
			{
				// Only logs every stored alarm of the user; the result does not affect what
				// happens next.
				List<AlarmInfo> alarmInfos = AlarmInfoHolder.getInstance()
						.queryAll(cuid);
				for (AlarmInfo info : alarmInfos) {
					WeiMiLog.i("全部....", info.toString());
				}
			}

			if (mAlarmInfo != null) {
				WeiMiLog.e("提醒的内省", mAlarmInfo.toString());
				// Non-schedule alarms end here without an alert, and so does a schedule that can
				// no longer be found for this user.
				if (mAlarmInfo.getType().isSchedule()) {
					ScheduleInfo scheduleInfo = ScheduleInfoHolder.getInstance()
							.query(mAlarmInfo.getTargetId(),cuid);
					if (scheduleInfo != null) {
						new AlarmAlertMaster.AlarmAlertGo().go(context, mAlarmInfo);
					}
				}
			}
		}
	}
}
