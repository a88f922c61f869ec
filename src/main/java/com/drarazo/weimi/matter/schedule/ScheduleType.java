/*
 * Lists the kinds of schedule entries, each pairing a numeric code with a display label, and maps
 * a numeric code back to its kind.
 */
package com.drarazo.weimi.matter.schedule;

public enum ScheduleType {
	
	CREATE_BTN(-1, "创建"), SCHEDULE(1, "日程"), MATTER(2, "事情"), HUAXU(3, "花絮"), CONTACT_TIP(4, "联系提醒");
	
	public int type = 0;
	public String desc = "";

	private ScheduleType(int _type, String _desc) {
		type = _type;
		desc = _desc;
	}
	
	public boolean isMatter() {
		return type == MATTER.type;
	}

	 
	public boolean isHuaXu() {
		return type == HUAXU.type;
	}
	
	public boolean isSchedule() {
		return type == SCHEDULE.type;
	}
	
	public boolean isCreateBtn() {
		return type ==  CREATE_BTN.type;
	}
	
	public boolean isContactTip() {
		return type ==  CONTACT_TIP.type;
	}

	/**
	 * Codes that match no constant fall back to SCHEDULE; for example 3 gives HUAXU, while 7 gives
	 * SCHEDULE.
	 */
	public static ScheduleType valueBy(final int type) {
		ScheduleType scheduleType = SCHEDULE;
		if (type == CREATE_BTN.type) {
			scheduleType = CREATE_BTN;
		} else if (type == SCHEDULE.type) {
			scheduleType = SCHEDULE;
		} else if (type == MATTER.type) {
			scheduleType = MATTER;
		} else if (type == HUAXU.type) {
			scheduleType = HUAXU;
		}  else if (type == CONTACT_TIP.type) {
			scheduleType = CONTACT_TIP;
		} 
		return scheduleType;
	}
	
}
