/*
 * Kinds of alarm, each with an index that is written into alarm action strings and read back by
 * valueBy.
 */
package com.calrelor.sptas.alarm;

public enum AlarmType {
	MATTER_SYN(0), MATTER_CST(1), HUAXU(2), SCHD(3);// 事件系统 , huaxu ,定制

	public int index = 0;

	AlarmType(int index) {
		this.index = index;
	}
	
	public boolean isCstm(){
		return this.index != MATTER_SYN.index;
	}
	
	public boolean isSchedule(){
		return this.index == SCHD.index;
	}

	/**
	 * Any index other than 1, 2 or 3, e.g. -1 or 7, falls back to MATTER_SYN.
	 */
	public static AlarmType valueBy(int index) {
		AlarmType type = AlarmType.MATTER_SYN;
		if (AlarmType.MATTER_CST.index == index) {
			type = AlarmType.MATTER_CST;
		} else if (AlarmType.HUAXU.index == index) {
			type = AlarmType.HUAXU;
		} else if (AlarmType.SCHD.index == index) {
			type = AlarmType.SCHD;
		}
		return type;
	}
}
