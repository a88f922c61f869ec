package com.calrelor.sptas.ui;

import android.view.animation.Interpolator;

public class CustomInterpolator implements Interpolator{

	@Override
	public float getInterpolation(float input) {
		// inverted parabola: rises past 1 and settles back
		float inner = 1.55f * input - 1.1f;
		// x=0 gives about -0.01. Peak 1.2 comes at x≈0.71. x=1 ends at about 0.9975, not exactly
		// 1.
		return 1.2f - inner * inner;
	}

}
