package com.calrelor.sptas.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Settings row with a label, a picture and an arrow: org.bu.android.widget.BuLabelImageArrow.
 */
public class BuLabelImageArrow extends org.bu.android.widget.BuLabelImageArrow {

	public BuLabelImageArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(int resId) {
		setImageResource(resId);
	}
}
