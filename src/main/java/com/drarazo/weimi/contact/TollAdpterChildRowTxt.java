/*
 * Compound row view that inflates a label-and-text layout into itself and fills both parts in one
 * chainable call.
 */
package com.drarazo.weimi.contact;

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
		inflater.inflate(R.layout.wm_matter_account_toll_child_item_txt, this);
		text = (TextView) findViewById(R.id.text);
		label = (TextView) findViewById(R.id.label);
	}

	/**
	 * txt is converted with toString, so a null txt throws NullPointerException; returning this
	 * lets callers chain.
	 */
	public TollAdpterChildRowTxt setText(String lab,Object txt) {
		label.setText(lab);
		text.setText(txt.toString());
		return this;
	}
	
	public TextView getlabelView() {
		return label;
	}
	
	public TextView getTextView() {
		return text;
	}

}
