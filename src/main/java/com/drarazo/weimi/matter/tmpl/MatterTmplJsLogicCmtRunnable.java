/*
 * Opens comment entry for an action when run. If the logic has a showCmtActBoxListener, the ids
 * and reply display name go to it. Otherwise a comment dialog is built on the logic's activity,
 * with a MatterTmplJsLogicCmtDialogListener holding the same values.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;
import com.drarazo.weimi.widget.WeiMiAlertDailog;

class MatterTmplJsLogicCmtRunnable implements Runnable {

	/**
	 * Package-visible so the dialog listener can reach the logic through this runnable.
	 */
	final MatterTmplJsLogic logic;

	private final String MATID;
	private final String ACTID;
	private final String CMTTP;
	private final String RPLID;
	private final String RPDIS;

	MatterTmplJsLogicCmtRunnable(MatterTmplJsLogic logic, String MATID, String ACTID, String CMTTP, String RPLID, String RPDIS) {
		this.logic = logic;
		this.MATID = MATID;
		this.ACTID = ACTID;
		this.CMTTP = CMTTP;
		this.RPLID = RPLID;
		this.RPDIS = RPDIS;
	}

	@Override
	public void run() {
		if (logic.showCmtActBoxListener != null)
			logic.showCmtActBoxListener.callBack(MATID, ACTID, CMTTP, RPLID, RPDIS);
		else
			WeiMiAlertDailog.builderCmt(logic.mActivity, "评论", new MatterTmplJsLogicCmtDialogListener(this, MATID, ACTID, CMTTP, RPLID, RPDIS)).show();
	}
}
