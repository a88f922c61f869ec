/*
 * Carries MATID, ACTID and ACTTMPLID. When run, it forwards them to the logic's huaxu JS interface
 * browseActObj, and it does nothing while that interface is null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicBrowseActRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String MATID;
	private final String ACTID;
	private final String ACTTMPLID;

	MatterTmplJsLogicBrowseActRunnable(MatterTmplJsLogic logic, String MATID, String ACTID, String ACTTMPLID) {
		this.logic = logic;
		this.MATID = MATID;
		this.ACTID = ACTID;
		this.ACTTMPLID = ACTTMPLID;
	}

	@Override
	public void run() {
		if (logic.huaxuJsInterface != null)
			logic.huaxuJsInterface.browseActObj(MATID, ACTID, ACTTMPLID);
	}

}
