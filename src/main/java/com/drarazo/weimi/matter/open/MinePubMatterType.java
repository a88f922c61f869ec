/*
 * Kinds of user matter lists, NULL, JOINED and WATCHED, with checks that compare ordinals.
 */
package com.drarazo.weimi.matter.open;

public enum MinePubMatterType {
	NULL,
	JOINED,
	WATCHED;
	
	public boolean isJoined() {
		return JOINED.ordinal() == this.ordinal();
	}

	public boolean isWatched() {
		return WATCHED.ordinal() == this.ordinal();
	}
}
