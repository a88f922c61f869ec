/*
 * Invitee-modification outcome: either a success tip text plus code, or just an error code.
 */
package com.drarazo.weimi.matter.listener;

public interface OnMatterModifyInviteePactListener {

	void onModifyInviteeSuccess(String successTip, int code);
	
	void onModifyInviteeFailure(int errorCode);
	
}
