/*
 * Lets an item with a start time receive an alert-time choice.
 */
package com.calrelor.sptas.alarm;

import com.drarazo.weimi.matter.MatterInfoMaster;

public interface IAlarmObj {

	public void setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine alertTimeDefine);

	public long getStartTime();

}
