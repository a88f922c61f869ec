/*
 * Lists the sources a message can come from, each tied to a fixed int. The tab predicates group
 * those sources, and valueBy maps an int back to its constant.
 */
package com.drarazo.weimi.msg;

public enum MsgFromType {
	NULL(-1), MESSAGE(1), MATTER(2), MATTER_HUAXU(3), MATTER_COMMENTS(4), ACQ_ACTS(5), ACQ_CMTS(6), REQ_ADD_FRID(7);

	public int index;

	private MsgFromType(int index) {
		this.index = index;
	}

	public boolean isMessageTab() {
		return index == MESSAGE.index;
	}

	/**
	 * ACQ_ACTS, ACQ_CMTS and NULL fall in none of the three tab groups.
	 */
	public boolean isMatterTab() {
		return index == MATTER.index || index == MATTER_HUAXU.index || index == MATTER_COMMENTS.index;
	}

	public boolean isContactsTab() {
		return index == REQ_ADD_FRID.index;
	}

	/**
	 * Unknown ints fall back to NULL. For example, 3 gives MATTER_HUAXU, while 0 or 8 give NULL.
	 */
	public static MsgFromType valueBy(int index) {
		MsgFromType inType = NULL;

		if (MESSAGE.index == index) {
			inType = MESSAGE;
		} else if (MATTER.index == index) {
			inType = MATTER;
		} else if (MATTER_HUAXU.index == index) {
			inType = MATTER_HUAXU;
		} else if (MATTER_COMMENTS.index == index) {
			inType = MATTER_COMMENTS;
		} else if (ACQ_ACTS.index == index) {
			inType = ACQ_ACTS;
		} else if (ACQ_CMTS.index == index) {
			inType = ACQ_CMTS;
		} else if (REQ_ADD_FRID.index == index) {
			inType = REQ_ADD_FRID;
		}

		return inType;
	}
}
