/*
 * Pixel deltas for getTrans; any value left unset stays zero.
 */
package com.drarazo.weimi.anim;

public class TransAnimaInfo extends WeiMiAnimaInfo {
	public float fromXDelta;
	public float toXDelta;
	public float fromYDelta;
	public float toYDelta;
}
