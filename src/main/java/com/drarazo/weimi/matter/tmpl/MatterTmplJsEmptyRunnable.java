/*
 * Runnable whose run does nothing; the logic reference it stores is never read.
 */
package com.drarazo.weimi.matter.tmpl;

class MatterTmplJsEmptyRunnable implements Runnable {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;

	MatterTmplJsEmptyRunnable(MatterTmplJsMaster. MatterTmplJsLogic logic) {
		this.logic = logic;
	}

	@Override
	public void run() {

	}

}
