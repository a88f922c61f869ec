/*
 * Inflates a small two-line date block and shows a day number and a month label in it.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class WMAcqDataView extends LinearLayout {
	private TextView days,month;

	public WMAcqDataView(Context context, AttributeSet attrs) {
		super(context, attrs); 
		init(context);
	}

	public WMAcqDataView(Context context) {
		this(context,null); 
	} 
 
    private void init(Context context){ 
    	LayoutInflater.from(context).inflate(R.layout.wm_acq_acts_date_spl, this);
    	days = (TextView)findViewById(R.id.date_day);
    	month = (TextView)findViewById(R.id.date_month);
    }
    
    public void setText(String month,String day){
    	try {
    		days.setText(day+"");
    		this.month.setText(month+"\u6708");
		} catch (Exception e) {}
    }
}
