/*
 * Applies a shared matter result. On success the matter is always stored for the current user. If
 * a page script exists, the page is filled, the invitee list on the logic is replaced and sent to
 * the page as JSON, and the local invitee records are updated for the matter id. Errors are
 * ignored.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.matter.MatterDetail4SharePactMaster;
import com.drarazo.weimi.matter.MatterInfo;

class MatterTmplJsSharePactListener implements MatterDetail4SharePactMaster.MatterDetail4SharePactListener {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;

	MatterTmplJsSharePactListener(MatterTmplJsMaster. MatterTmplJsLogic logic) {
		this.logic = logic;
	}

	@Override
	public void onSuccess(MatterInfo matterInfo) {
		MatterInfoHolder.saveOrUpdate(matterInfo, logic.mActivity.cuid);
		if (logic.javascript != null) {
			logic.javascript.onPageFinished(matterInfo);

			logic.invitePersons = matterInfo.getInvitePersons();
			logic.javascript.setParticipants(PersonInfo.getPersonJsonArrays(logic.invitePersons));
			MatterInvitHolder.updateData(matterInfo.getInvitePersons(), matterInfo.getId());
		}

	}

	@Override
	public void onError(int errorCode) {

	}

}
