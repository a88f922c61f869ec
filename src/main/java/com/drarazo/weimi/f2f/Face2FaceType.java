/*
 * Session type with a numeric index; valueBy returns MATTER for index 0 and NULL for anything
 * else.
 */
package com.drarazo.weimi.f2f;

public enum Face2FaceType {
	NULL(-1), MATTER(0), ;

	public int index = 0;

	private Face2FaceType(int index) {
		this.index = index;
	}

	public static Face2FaceType valueBy(int index) {
		Face2FaceType rst = NULL;
		if (index == MATTER.index) {
			rst = MATTER;
		}
		return rst;
	}

}
