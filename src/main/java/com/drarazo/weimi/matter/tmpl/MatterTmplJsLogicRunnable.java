package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

/**
 * Base of the runnables that a template page posts to MatterTmplJsLogic's handler; it only holds
 * the logic they act on.
 */
abstract class MatterTmplJsLogicRunnable implements Runnable {

	final MatterTmplJsLogic logic;

	MatterTmplJsLogicRunnable(MatterTmplJsLogic logic) {
		this.logic = logic;
	}
}
