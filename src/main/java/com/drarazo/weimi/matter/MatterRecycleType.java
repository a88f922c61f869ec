/*
 * Lists the recycle categories with their integer indices. valueBy maps a stored index back to
 * DROP_OUT or NON_ATTENTON, and any other value, including ALL's -1, returns NULL.
 */
package com.drarazo.weimi.matter;

public enum MatterRecycleType {

	ALL(-1), NULL(0), DROP_OUT(1), NON_ATTENTON(2);

	public int index = 0;

	private MatterRecycleType(int index) {
		this.index = index;
	}

	public boolean isDropOut() {
		return index == DROP_OUT.index;
	}

	public boolean isNonAttention() {
		return index == NON_ATTENTON.index;
	}

	/**
	 * For example, valueBy(2) returns NON_ATTENTON, while valueBy(-1) and valueBy(7) both return
	 * NULL.
	 */
	public static MatterRecycleType valueBy(int index) {
		MatterRecycleType recycleType = NULL;

		if (index == DROP_OUT.index) {
			recycleType = DROP_OUT;
		} else if (index == NON_ATTENTON.index) {
			recycleType = NON_ATTENTON;
		}

		return recycleType;
	}

}
