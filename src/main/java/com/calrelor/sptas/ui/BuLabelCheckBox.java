package com.calrelor.sptas.ui;

import android.content.Context;
import android.util.AttributeSet;

import org.bu.android.widget.BuLabelExtrasCheckBox;

/**
 * Settings row with a label and a CheckBox: BuLabelExtrasCheckBox, whose CheckBox id can be set so
 * that one OnCheckedChangeListener tells several rows apart.
 */
public class BuLabelCheckBox extends BuLabelExtrasCheckBox {

	public BuLabelCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheckBoxId(int id) {
		findViewById(getCheckBoxId()).setId(id);
	}
}
