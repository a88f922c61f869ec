/*
 * When run, converts the JSON invite array into PersonInfo entries and stores them as the invite
 * persons of the logic's matterInfo. It then opens the invite list screen for that matter with
 * MatterInviteType.NULL.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.matter.MatterInvitListMaster;
import com.drarazo.weimi.matter.MatterInviteType;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

import org.json.JSONArray;

class MatterTmplJsLogicInviteRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final JSONArray invits;

	MatterTmplJsLogicInviteRunnable(MatterTmplJsLogic logic, JSONArray invits) {
		this.logic = logic;
		this.invits = invits;
	}

	@Override
	public void run() {
		// The persons are stored first because go receives this same matterInfo object.
		logic.matterInfo.setInvitePersons(PersonInfo.creatorList4Invite(invits));
		new MatterInvitListMaster.MatterInvitListGo(logic.mActivity).go(logic.matterInfo,
				MatterInviteType.NULL);
	}
}
