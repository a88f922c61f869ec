/*
 * Runnable whose run method has an empty body, so posting it has no effect.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicEmptyRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	MatterTmplJsLogicEmptyRunnable(MatterTmplJsLogic logic) {
		this.logic = logic;
	}

	@Override
	public void run() {

	}

}
