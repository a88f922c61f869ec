/*
 * Holds a template date field's id, display type, format and time so that logic.builderWheelDate
 * can run later as a Runnable, always with its final flag set to false.
 */
package com.drarazo.weimi.matter.tmpl;

import java.text.SimpleDateFormat;

import org.bu.android.widget.time.DateUIType;

class MatterTmplJsDateRunnable implements Runnable {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;
	private final String id;
	private final DateUIType dateUIType;
	private final SimpleDateFormat sdf;
	private final String time;

	MatterTmplJsDateRunnable(MatterTmplJsMaster. MatterTmplJsLogic logic, String id, DateUIType dateUIType,
			SimpleDateFormat sdf, String time) {
		this.logic = logic;
		this.id = id;
		this.dateUIType = dateUIType;
		this.sdf = sdf;
		this.time = time;
	}

	@Override
	public void run() {
		logic.builderWheelDate(id, dateUIType, sdf, time, false);
	}

}
