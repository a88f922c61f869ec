/*
 * Lets an invite page get its type and matter, and report back the notify flag.
 */
package com.drarazo.weimi.matter;

public interface MatterInvitListener {
	 void onCallback(boolean notInvolved);
	 MatterInviteType getType();
	 MatterInfo getMatterInfo();
}
