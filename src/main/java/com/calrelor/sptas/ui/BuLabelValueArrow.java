package com.calrelor.sptas.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.calrelor.sptas.R;

import org.bu.android.widget.BuLabelExtrasArrow;

/**
 * Settings row with a label, a value and an arrow: BuLabelExtrasArrow, whose arrow is the one the
 * layout gives (Bu_Label_Dis_Arrow_bu_arrow) or the item arrow, not the clear icon.
 */
public class BuLabelValueArrow extends BuLabelExtrasArrow {

	public BuLabelValueArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Bu_Label_Dis_Arrow);
		setArrow(typedArray.getResourceId(R.styleable.Bu_Label_Dis_Arrow_bu_arrow, R.drawable.ic_matter_item_arrow));
		typedArray.recycle();
	}
}
