/*
 * When run, forwards MATID, ACTID and ACTTMPLID to the logic's huaxu JS interface shareActionItem,
 * skipping the call if that interface is null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicShareRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String MATID;
	private final String ACTID;
	private final String ACTTMPLID;

	MatterTmplJsLogicShareRunnable(MatterTmplJsLogic logic, String MATID, String ACTID, String ACTTMPLID) {
		this.logic = logic;
		this.MATID = MATID;
		this.ACTID = ACTID;
		this.ACTTMPLID = ACTTMPLID;
	}

	@Override
	public void run() {
		if (logic.huaxuJsInterface != null)
			logic.huaxuJsInterface.shareActionItem(MATID, ACTID, ACTTMPLID);
	}

}
