/*
 * Links a date wheel dialog to one template field. The dialog takes its display type and format
 * from here, and a picked time is sent to the page's script under the field id.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.widget.WeiMiDateWheelDailog;

import java.text.SimpleDateFormat;

import org.bu.android.widget.time.DateUIType;

class MatterTmplJsDateWheelListener extends WeiMiDateWheelDailog.WeiMiDateWheelListener {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;
	private final String id;
	private final SimpleDateFormat sdf;
	private final DateUIType dateUIType;

	MatterTmplJsDateWheelListener(MatterTmplJsMaster. MatterTmplJsLogic logic, String id, SimpleDateFormat sdf,
			DateUIType dateUIType) {
		this.logic = logic;
		this.id = id;
		this.sdf = sdf;
		this.dateUIType = dateUIType;
	}

	@Override
	public SimpleDateFormat getDateFormat() {
		return sdf;
	}

	@Override
	public DateUIType getDateUIType() {
		return dateUIType;
	}

	@Override
	public void onTime(long time, String dateTime) {
		// The text is built from the millisecond time with this listener's own format, not taken
		// from the dialog's string.
		logic.javascript.setDate(id, sdf.format(time));
	}

	@Override
	public void onCancel() {
	}

}
