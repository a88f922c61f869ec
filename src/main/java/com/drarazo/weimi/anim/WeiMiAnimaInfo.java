/*
 * Shared animation settings; -1 and 2 match Animation.INFINITE and Animation.REVERSE, so
 * animations loop back and forth.
 */
package com.drarazo.weimi.anim;

import android.view.animation.Animation;

public class WeiMiAnimaInfo {
	// 动画时长默认为1秒钟
	public long durationMillis = 1000;
	// 动画的重复次数
	public int repeatCount = -1;

	// 重复模式，默认反方向执行
	public int repeatMode = 2;

	public Animation.AnimationListener animationListener;
}
