/*
 * Carries comment content CMCONT together with MATID, ACTID, CMTTP and RPLID. When run, it passes
 * them to the logic's huaxu JS interface createActCmt. The call is skipped while that interface is
 * null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicCreateCmtRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String MATID;
	private final String ACTID;
	private final String CMTTP;
	private final String RPLID;
	private final String CMCONT;

	MatterTmplJsLogicCreateCmtRunnable(MatterTmplJsLogic logic, String MATID, String ACTID, String CMTTP, String RPLID,
			String CMCONT) {
		this.logic = logic;
		this.MATID = MATID;
		this.ACTID = ACTID;
		this.CMTTP = CMTTP;
		this.RPLID = RPLID;
		this.CMCONT = CMCONT;
	}

	@Override
	public void run() {
		if (logic.huaxuJsInterface != null)
			logic.huaxuJsInterface.createActCmt(MATID, ACTID, CMTTP, RPLID, CMCONT);
	}

}
