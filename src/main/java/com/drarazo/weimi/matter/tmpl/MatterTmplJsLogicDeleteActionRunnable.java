/*
 * When run, asks the logic's huaxu JS interface to delete the action identified by the stored
 * matter id and action id, skipping the call if the interface is null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicDeleteActionRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String matId;
	private final String actId;

	MatterTmplJsLogicDeleteActionRunnable(MatterTmplJsLogic logic, String matId, String actId) {
		this.logic = logic;
		this.matId = matId;
		this.actId = actId;
	}

	@Override
	public void run() {
		if (logic.huaxuJsInterface != null)
			logic.huaxuJsInterface.deleteAction(matId, actId);
	}

}
