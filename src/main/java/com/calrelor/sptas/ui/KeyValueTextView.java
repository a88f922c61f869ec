/*
 * Label and value pair inflated from bu_common_key_value_txt; addValue sets both texts together.
 */
package com.calrelor.sptas.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class KeyValueTextView extends FrameLayout{

	private TextView keyText;
	private TextView valueText;
	
	
	
	public KeyValueTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContext(context);
	}

	public KeyValueTextView(Context context, AttributeSet attrs) {
		this(context,attrs,-1);
	}

	public KeyValueTextView(Context context) {
		this(context,null);
	}
	
	private void initContext(Context context){
		LayoutInflater.from(context).inflate(R.layout.bu_common_key_value_txt, this);
		keyText=(TextView) findViewById(R.id.txt_key);
		valueText=(TextView) findViewById(R.id.txt_value);
	}
	
	/**
	 * Replaces both texts rather than adding to them, so calling it twice leaves only the second
	 * pair shown.
	 */
	public void addValue(String key,String value){
		keyText.setText(key);
		valueText.setText(value);
	}
	
	/**
	 * The ints must be string resource ids, which TextView.setText(int) looks up, not numbers to
	 * display.
	 */
	public void addValue(int key,int value){
		keyText.setText(key);
		valueText.setText(value);
	}	

}
