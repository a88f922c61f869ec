/*
 * When run, forwards the matter id and action id to the logic's huaxu JS interface matterComeFrom,
 * skipping the call if that interface is null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicComeFromRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String matId;
	private final String actId;

	MatterTmplJsLogicComeFromRunnable(MatterTmplJsLogic logic, String matId, String actId) {
		this.logic = logic;
		this.matId = matId;
		this.actId = actId;
	}

	@Override
	public void run() {
		if (logic.huaxuJsInterface != null)
			logic.huaxuJsInterface.matterComeFrom(matId, actId);
	}

}
