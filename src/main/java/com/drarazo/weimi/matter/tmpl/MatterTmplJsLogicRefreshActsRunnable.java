/*
 * When run, passes the stored dir and time strings to the logic's huaxu JS interface
 * refreshActsList; the call is skipped while that interface is null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicRefreshActsRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String dir;
	private final String time;

	MatterTmplJsLogicRefreshActsRunnable(MatterTmplJsLogic logic, String dir, String time) {
		this.logic = logic;
		this.dir = dir;
		this.time = time;
	}

	@Override
	public void run() {
		if (logic.huaxuJsInterface != null)
			logic.huaxuJsInterface.refreshActsList(dir, time);

	}

}
