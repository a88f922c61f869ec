/*
 * Holds one reminder choice (alert mode, start time in milliseconds and text) and serializes it to
 * JSON. New instances start with alerts closed, time 0 and empty text.
 */
package com.drarazo.weimi.matter.schedule;

import com.drarazo.weimi.matter.MatterInfoMaster;
import com.calrelor.sptas.alarm.IAlarmObj;

import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ScheduleRemindInfo implements IAlarmObj {

	private MatterInfoMaster.AlertTimeDefine alertTimeDefine;
	private long startTime;
	private String content;

	public ScheduleRemindInfo() {
		this.alertTimeDefine = MatterInfoMaster.AlertTimeDefine.Alert_Closed;
		this.startTime = 0L;
		this.content = "";
	}

	public MatterInfoMaster.AlertTimeDefine getAlertTimeDefine() {
		return this.alertTimeDefine;
	}

	public boolean hasData() {
		// Any time at or below 1000 counts as unset: 0 and 1000 give false, 1001 gives true.
		return this.startTime > 1000L;
	}

	@Override
	public void setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine alertTimeDefine) {
		this.alertTimeDefine = alertTimeDefine;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public JSONObject getJson() {
		JSONObject rst = new JSONObject();
		try {
			final JSONStringer json = new JSONStringer();
			json.object();
			// alertTimeDefine must be non-null here; a NullPointerException would not be caught by
			// the JSONException handler below.
			json.key("TYPE").value(this.alertTimeDefine.value);
			json.key("TIME").value(Timer.getTimeStamp(this.startTime));
			json.key("CNT").value(this.content);
			json.endObject();
			// The JSONStringer text is parsed back into a JSONObject. On JSONException the empty
			// object created above is returned.
			rst = new JSONObject(json.toString());
		} catch (JSONException e) {

		}
		return rst;
	}

}
