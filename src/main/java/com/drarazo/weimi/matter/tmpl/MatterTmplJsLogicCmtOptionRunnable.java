/*
 * Holds MATID, ACTID, CMTID and CUID. When run, it passes them to the logic's huaxu JS interface
 * actCmtOption, and it is a no-op while that interface is null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicCmtOptionRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String MATID;
	private final String ACTID;
	private final String CMTID;
	private final String CUID;

	MatterTmplJsLogicCmtOptionRunnable(MatterTmplJsLogic logic, String MATID, String ACTID, String CMTID, String CUID) {
		this.logic = logic;
		this.MATID = MATID;
		this.ACTID = ACTID;
		this.CMTID = CMTID;
		this.CUID = CUID;
	}

	@Override
	public void run() {
		if (logic.huaxuJsInterface != null)
			logic.huaxuJsInterface.actCmtOption(MATID, ACTID, CMTID, CUID);
	}

}
