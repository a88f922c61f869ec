/*
 * Timer task that, each time it fires, posts a MatterTmplJsLogicScheduleRunnable to the logic's
 * handler. The isSchedule flag is therefore set on the handler's thread rather than on the timer's
 * thread.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

import java.util.TimerTask;

class MatterTmplJsLogicTimerTask extends TimerTask {

	final MatterTmplJsLogic logic;

	MatterTmplJsLogicTimerTask(MatterTmplJsLogic logic) {
		this.logic = logic;
	}

	@Override
	public void run() {
		logic.mHandler.post(new MatterTmplJsLogicScheduleRunnable(this));
	}
}
