/*
 * Sets the logic's isSchedule flag to true, reaching the logic through the timer task that creates
 * this runnable.
 */
package com.drarazo.weimi.matter.tmpl;

class MatterTmplJsLogicScheduleRunnable implements Runnable {

	final private MatterTmplJsLogicTimerTask timerTask;

	MatterTmplJsLogicScheduleRunnable(MatterTmplJsLogicTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		timerTask.logic.isSchedule = true;
	}

}
