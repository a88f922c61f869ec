/*
 * Captures one string and, when run, hands it to the logic's alarm select component as its
 * selected id and then shows that component.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicAlarmRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String val;

	MatterTmplJsLogicAlarmRunnable(MatterTmplJsLogic logic, String val) {
		this.logic = logic;
		this.val = val;
	}

	@Override
	public void run() {

		logic.matterAlarmSelectLogic.setSelectId(val);
		logic.matterAlarmSelectLogic.show();
	}

}
