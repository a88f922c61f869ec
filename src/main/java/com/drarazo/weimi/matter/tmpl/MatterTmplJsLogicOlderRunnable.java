/*
 * When run, converts the JSON array into PersonInfo entries with the converter the invite runnable
 * also uses, and hands the list to the logic's refreshSelectInvits.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

import org.json.JSONArray;

class MatterTmplJsLogicOlderRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final JSONArray olders;

	MatterTmplJsLogicOlderRunnable(MatterTmplJsLogic logic, JSONArray olders) {
		this.logic = logic;
		this.olders = olders;
	}

	@Override
	public void run() {
		logic.refreshSelectInvits(PersonInfo.creatorList4Invite(olders));
	}

}
