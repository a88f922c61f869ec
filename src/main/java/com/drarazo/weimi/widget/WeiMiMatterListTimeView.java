/*
 * Shows a clock-style time as separate hour, separator and minute text views inflated from a
 * layout. Each setText splits its text and uses the result only when it has exactly two parts; any
 * other part count leaves the hour and minute views unchanged, while any exception, such as from a
 * null text, writes 00 into both.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class WeiMiMatterListTimeView extends LinearLayout {

	private TextView hours;

	private TextView minu;

	private TextView split;

	public WeiMiMatterListTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public WeiMiMatterListTimeView(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.wm_matter_list_item_time, this);
		hours = (TextView) findViewById(R.id.time_hour);
		split = (TextView) findViewById(R.id.time_split);
		minu = (TextView) findViewById(R.id.time_minus);
	}

	public void setText(String text){
		try{
			// Example: "08:30" gives hours 08 and minutes 30; "8:30:15" gives three parts and is
			// ignored, yet the separator is still set.
			String[] times = text.split(":");
			if(times != null && times.length == 2){
				hours.setText(times[0]);
				minu.setText(times[1]);
			}
		}catch(Exception e){
			hours.setText("00");
			minu.setText("00");
		}
		split.setText(":");
	}
	
	public void setText(String text,String split){
		try{
			// The split argument is a regular expression: "." matches every character, so "08.30"
			// yields no parts and both views stay unchanged, while the separator view shows the
			// argument as typed.
			String[] times = text.split(split);
			if(times != null && times.length == 2){
				hours.setText(times[0]);
				minu.setText(times[1]);
			}
		}catch(Exception e){
			hours.setText("00");
			minu.setText("00");
		}
		this.split.setText(split);
	}
	
}
