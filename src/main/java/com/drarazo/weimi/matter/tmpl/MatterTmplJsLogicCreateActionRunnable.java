/*
 * When run, asks the logic's huaxu JS interface to create an action for the stored matter id;
 * nothing happens if that interface is null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicCreateActionRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String matId;

	MatterTmplJsLogicCreateActionRunnable(MatterTmplJsLogic logic, String matId) {
		this.logic = logic;
		this.matId = matId;
	}

	@Override
	public void run() {
		if (logic.huaxuJsInterface != null)
			logic.huaxuJsInterface.createAction(matId);
	}

}
