/*
 * Describes one stored alarm: the kind of item it belongs to, that item's id, when it fires and
 * whether it alerts silently or with vibration. Its action string is what AlarmHolder registers
 * and what AlarmReceiver splits back into type index and target id.
 */
package com.calrelor.sptas.alarm;

import com.drarazo.weimi.matter.MatterInfoMaster;

import org.bu.android.app.ModleInfo;

public class AlarmInfo extends ModleInfo {

	private static final long serialVersionUID = -5420958910866676157L;

	private String targetId = "";
	private AlarmType type = AlarmType.MATTER_SYN;
	private MatterInfoMaster.AlertTimeDefine timeDefine = MatterInfoMaster.AlertTimeDefine.Alert_Closed;

	private long alarmTime = 0;// 闹钟的时间
	// 提示内容 铃声 etc
	private boolean silent = false;
	private boolean vibrate = true;

	public AlarmInfo(AlarmType type) {
		super();
		this.type = type;
	}

	public AlarmInfo(AlarmType type, String id) {
		super();
		this.targetId = id;
		this.type = type;
	}

	public AlarmInfo(AlarmType type, String targetId, long alarmTime) {
		super();
		this.targetId = targetId;
		this.type = type;
		this.alarmTime = alarmTime;
	}

	/**
	 * Keeps the field defaults: MATTER_SYN, Alert_Closed, alarm time 0, not silent, vibrate on.
	 */
	public AlarmInfo() {
		super();
	}

	/**
	 * Builds "<type index>_<targetId>", e.g. SCHD with id "42" gives "3_42". An empty id, or one
	 * containing "_", yields a string the receiver drops, since it needs exactly two non-empty
	 * parts.
	 */
	public String getAction() {
		return this.type.index + "_" + this.targetId;
	}

	/**
	 * Stores the alert choice and derives the fire time from the start time through
	 * MatterMakeLogic.getAlarmTime; the id becomes targetId.
	 */
	public static AlarmInfo create4Synchr(AlarmType type,
			MatterInfoMaster.AlertTimeDefine timeDefine, long startTime, String id) {
		AlarmInfo alarmInfo = new AlarmInfo(type, id);
		alarmInfo.setTimeDefine(timeDefine);
		alarmInfo.setAlarmTime(MatterInfoMaster.MatterMakeLogic.getAlarmTime(startTime,
				timeDefine));
		return alarmInfo;
	}

	public long getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}

	public MatterInfoMaster.AlertTimeDefine getTimeDefine() {
		return timeDefine;
	}

	public void setTimeDefine(MatterInfoMaster.AlertTimeDefine timeDefine) {
		this.timeDefine = timeDefine;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public AlarmType getType() {
		return type;
	}

	public void setType(AlarmType type) {
		this.type = type;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
}
