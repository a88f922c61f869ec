/*
 * Alpha fade range added to the shared timing defaults for getAlpha.
 */
package com.drarazo.weimi.anim;

public class AlphaAnimaInfo extends WeiMiAnimaInfo {
	// 默认渐变透明度始值为0.4
	public float fromAlpha = 0.4f;
	// 默认渐变透明度终值为0.6
	public float toAlpha = 0.6f;
}
