/*
 * Provides a single label/value line view whose layout is inflated into the FrameLayout itself.
 * The setters return this, so a line can be created, filled and added in one expression. The
 * getters expose the inner TextViews so callers, such as a name lookup, can write into them later.
 */
package com.drarazo.weimi.matter.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class TollAdpterChildRowTxt extends FrameLayout {

	private TextView text;

	private TextView label;

	public TollAdpterChildRowTxt(Context context) {
		this(context, null);
	}

	public TollAdpterChildRowTxt(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's children to this FrameLayout,
		// which is what lets the findViewById calls below locate them.
		inflater.inflate(R.layout.wm_matter_account_toll_child_item_txt, this); 
		text = (TextView) this.findViewById(R.id.text);
		label = (TextView) this.findViewById(R.id.label);
	}
	
	/**
	 * Accepts any object and shows its toString, so a null text throws NullPointerException.
	 */
	public TollAdpterChildRowTxt setText(String label, Object text) {
		this.label.setText(label);
		this.text.setText(text.toString());
		return this;
	}

	public TollAdpterChildRowTxt setLabel(String label) {
		this.label.setText(label);
		return this;
	}

	/**
	 * Unlike setText, this also changes the value's colour.
	 */
	public TollAdpterChildRowTxt setValue(String text, int color) {
		this.text.setText(text);
		this.text.setTextColor(color);
		return this;
	}
	 

	public TextView getlabelView() {
		return label;
	}
	 

	public TextView getTextView() {
		return text;
	}
	
	
	
}
