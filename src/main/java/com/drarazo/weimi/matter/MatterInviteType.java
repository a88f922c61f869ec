/*
 * Maps an integer invite code to one of four constants; valueBy returns JOINED for 2, WATCHED for
 * 1 and OPEN_LIST for 3.
 */
package com.drarazo.weimi.matter;

public enum MatterInviteType {
	NULL(0), JOINED(2), WATCHED(1), OPEN_LIST(3);

	public int index = 0;

	private MatterInviteType(int index) {
		this.index = index;
	}

	public boolean isNull() {
		return NULL.index == index;
	}

	public boolean isJoined() {
		return JOINED.index == index;
	}

	public boolean isWatched() {
		return WATCHED.index == index;
	}

	public boolean isOpenList() {
		return OPEN_LIST.index == index;
	}

	/**
	 * Any other code, 0 included, falls through to NULL; for example, valueBy(5) returns NULL.
	 */
	public static MatterInviteType valueBy(int inviteType) {
		MatterInviteType type = NULL;
		if(inviteType == JOINED.index){
			type = JOINED;
		}else if(inviteType == WATCHED.index){
			type = WATCHED;			
		}else if(inviteType == OPEN_LIST.index){
			type = OPEN_LIST;			
		}
		return type;
	}
}
