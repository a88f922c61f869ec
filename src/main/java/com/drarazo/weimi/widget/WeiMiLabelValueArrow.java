package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.bu.android.widget.BuLabelExtrasArrow;

/**
 * Label, value and arrow row of the settings pages; BuLabelExtrasArrow does the work.
 */
public class WeiMiLabelValueArrow extends BuLabelExtrasArrow {

	public WeiMiLabelValueArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
