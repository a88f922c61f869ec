/*
 * When run, finds the huaxu record for the stored matter and action. It hands that record,
 * together with the logic's common web view, to the schedule logic's scheduleHuaxu.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicScheduleHuaxuRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String MATID;
	private final String ACTID;

	MatterTmplJsLogicScheduleHuaxuRunnable(MatterTmplJsLogic logic, String MATID, String ACTID) {
		this.logic = logic;
		this.MATID = MATID;
		this.ACTID = ACTID;
	}

	@Override
	public void run() {
		MatterHuaXuInfo huaxu = HuaXuAssembleHolder.getInstance().query(MATID, ACTID, logic.mActivity.cuid);
		// The assembled lookup is keyed by matter, action and the activity's cuid; if it finds
		// nothing, the record is looked up by action id alone, and it may still be null when
		// passed on.
		if (huaxu == null)
			huaxu = HuaXuInfoHolder.query(ACTID);
		logic.scheduleLogic.scheduleHuaxu(logic.mViewHolder.common_web_view, huaxu);
	}

}
