/*
 * Runnable that resends the invite list stored on the shared logic to refreshSelectInvits, reading
 * the list only when it runs.
 */
package com.drarazo.weimi.matter.tmpl;

class RefreshInvitesTask implements Runnable {
	final MatterTmplJsMaster.MatterTmplJsLogic logic;

	RefreshInvitesTask(MatterTmplJsMaster.MatterTmplJsLogic logic) {
		super();
		this.logic = logic;
	}

	@Override
	public void run() {
		logic.refreshSelectInvits(logic.invitePersons);
	}
}
