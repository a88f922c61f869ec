/*
 * Invitee-handling outcome: success supplies code, managementType and logId; failure supplies only
 * the code.
 */
package com.drarazo.weimi.matter.listener;

public interface OnMatterDealInviteePactListener 
{
	void onDealInviteeSuccess(final int code, final String managementType, final String logId);
	
	void onDealInviteeFailure(final int code);
}
