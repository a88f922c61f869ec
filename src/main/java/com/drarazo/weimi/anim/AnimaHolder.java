/*
 * Builds and starts view animations: glint makes a view blink by looping alpha between 0.4 and 1,
 * and trans attaches a ready translation. The getters turn info objects into configured animations
 * without starting or attaching them.
 */
package com.drarazo.weimi.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimaHolder {

	/**
	 * The shorter overloads default to no listener and a 1000 ms half cycle.
	 */
	public static void glint(final View view) {
		glint(view, null);
	}
	
	public static void glint(final View view, final Animation.AnimationListener animationListener) {
		glint(view, 1000L, animationListener);
	}

	public static void glint(final View view, final long duration, final Animation.AnimationListener animationListener) {
		// Clearing first stops any running animation before the new one replaces it.
		view.clearAnimation();
		// 从透明度0.4-->1
		final AlphaAnimation alphaA = new AlphaAnimation(0.4f, 1.0f);
		alphaA.setDuration(duration);
		alphaA.setRepeatCount(Animation.INFINITE);
		// 反向重复，形成闪烁效果
		alphaA.setRepeatMode(Animation.REVERSE);
		// Each half cycle lasts the given duration, so 1500 ms fades in over 1.5 s and back out
		// over 1.5 s.
		view.setAnimation(alphaA);
		alphaA.setAnimationListener(animationListener);
		alphaA.start();
	}

	public static void trans(final View view, final TranslateAnimation anim) {
		view.clearAnimation();
		view.setAnimation(anim);
		anim.start();
	}

	public static AlphaAnimation getAlpha(final AlphaAnimaInfo info) {
		final AlphaAnimation alphaA = new AlphaAnimation(info.fromAlpha,
				info.toAlpha);
		alphaA.setDuration(info.durationMillis);
		alphaA.setRepeatCount(info.repeatCount);
		alphaA.setRepeatMode(info.repeatMode);
		alphaA.setAnimationListener(info.animationListener);
		return alphaA;
	}

	/**
	 * With WeiMiAnimaInfo defaults the result loops forever in reverse; the caller must still pass
	 * it to trans.
	 */
	public static TranslateAnimation getTrans(final TransAnimaInfo info) {
		final TranslateAnimation trans = new TranslateAnimation(
				info.fromXDelta, info.toXDelta, info.fromYDelta, info.toYDelta);
		trans.setDuration(info.durationMillis);
		trans.setRepeatCount(info.repeatCount);
		trans.setRepeatMode(info.repeatMode);
		trans.setAnimationListener(info.animationListener);
		return trans;
	}
}
