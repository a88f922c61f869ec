/*
 * Arms and cancels the repeating heartbeat alarm and builds the UDP packet a heartbeat sends.
 * getInterval turns the "heart_beat_time" system parameter, in seconds, into milliseconds. creater
 * sets the first trigger one interval from now and then repeats at that interval. cancel removes
 * the alarm through a holder built the same way.
 */
package com.drarazo.weimi.heatbeat;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPSendDataPack;
import com.calrelor.sptas.alarm.AlarmHolder;

import org.bu.android.misc.StringUtils;

/**
 * 心跳：用重复闹钟(com.drarazo.weimi.heatbeat_ACTION)定时触发，由 AlarmReceiver 交给 HeatBeatNextHolder 发送
 */
public interface HeartBeatMaster {

	public static final String ACTION = "com.drarazo.weimi.heatbeat_ACTION";

	public static class HeatBeatLogic {

		private static final String TAG = HeatBeatLogic.class.getSimpleName();

		/** 心跳闹钟的请求码 */
		private static final int REQUEST_CODE = 1002;

		/** 平台参数未给出心跳间隔(HF，秒)时的默认间隔 */
		private static final int DEFAULT_SECONDS = 60;

		private static AlarmHolder getAlarmHolder() {
			// A fresh holder each call; creater and cancel both use REQUEST_CODE and pass ACTION,
			// so they name the same alarm.
			return new AlarmHolder(WeiMiApplication.getApplication(), REQUEST_CODE);
		}

		/** 心跳间隔，毫秒 */
		static long getInterval() {
			int seconds = DEFAULT_SECONDS;
			try {
				String hf = SystemParamHolder.getParamValue("heart_beat_time");
				// Missing, blank, zero or negative text keeps the 60 s default; "30" gives 30000
				// ms, "0" gives 60000 ms.
				if (!StringUtils.isEmpty(hf) && Integer.parseInt(hf.trim()) > 0) {
					seconds = Integer.parseInt(hf.trim());
				}
			} catch (Exception e) {
				// Text that is not a whole number, such as "1.5", throws while parsing and lands
				// here, leaving the default.
				WeiMiLog.e(TAG, "heart_beat_time", e);
			}
			// Multiplying by 1000L works in long, so a large second count cannot overflow int.
			return seconds * 1000L;
		}

		/** 启动心跳闹钟 */
		public static void creater() {
			long interval = getInterval();
			getAlarmHolder().setRepeatAlarm(System.currentTimeMillis() + interval, interval, ACTION);
		}

		/** 取消心跳闹钟 */
		public static void cancel() {
			getAlarmHolder().closeAlarm(ACTION);
		}

		/**
		 * 心跳包只有协议头，没有流水号，长度 DEFAULT_HEART_BEAT_PACK_SIZE(33)
		 */
		public static UDPSendDataPack getHeartBeatUdpDataPack(String session) {
			StringBuilder header = new StringBuilder();
			// Fields go in fixed order: version, packet size and session each passed through
			// flushLeft with their configured length (a null session as ""), request code, the
			// ordinals of the zip and single-packet flags, then the response code.
			header.append(UDPProtocolBuildHolder.Config.DEC_F.format(UDPProtocolBuildHolder.Config.DEFAULT_VERSION))
					.append(StringUtils.flushLeft(UDPProtocolBuildHolder.Config.LengthConfig.PACK_SIZE_LENGTH, String.valueOf(UDPProtocolBuildHolder.Config.DEFAULT_HEART_BEAT_PACK_SIZE)))
					.append(StringUtils.flushLeft(UDPProtocolBuildHolder.Config.LengthConfig.SESSION_LENGTH, session == null ? "" : session)).append(RequestCodes.HEART_BEAT)
					.append(UDPProtocolBuildHolder.Config.GZIP.NOT_ZIPPED.ordinal())
					.append(UDPProtocolBuildHolder.Config.MultiplePacket.SINGLE.ordinal())
					.append(UDPProtocolBuildHolder.Config.DEFAULT_RESPONSE_CODE);
			return new UDPSendDataPack(RequestCodes.HEART_BEAT, header.toString());
		}
	}
}
