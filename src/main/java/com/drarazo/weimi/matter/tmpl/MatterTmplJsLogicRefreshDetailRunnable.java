/*
 * Like the acts-list refresh, but scoped to one matter. When run, it passes MATID, dir and time to
 * the huaxu JS interface refreshDetailActsList, doing nothing if the interface is null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicRefreshDetailRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String MATID;
	private final String dir;
	private final String time;

	MatterTmplJsLogicRefreshDetailRunnable(MatterTmplJsLogic logic, String MATID, String dir, String time) {
		this.logic = logic;
		this.MATID = MATID;
		this.dir = dir;
		this.time = time;
	}

	@Override
	public void run() {
		if (logic.huaxuJsInterface != null)
			logic.huaxuJsInterface.refreshDetailActsList(MATID, dir, time);
	}

}
