/*
 * Request code handed to the AlarmHolder that the alert logic creates.
 */
package com.calrelor.sptas.alarm;

public interface AlarmConfig {

	  /** 闹钟提醒的请求码 */
	  public static final int ALARM_ALERT_REQ = 1001;
}
