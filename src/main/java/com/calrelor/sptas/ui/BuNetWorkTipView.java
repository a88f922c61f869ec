/*
 * Network-error banner inflated from bu_net_work_error, with a tip text, icon and button. Clicks
 * on the banner and on its button both go to one listener, whose tip and button texts replace the
 * defaults when they are not empty.
 */
package com.calrelor.sptas.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

import org.bu.android.misc.StringUtils;

public class BuNetWorkTipView extends RelativeLayout implements View.OnClickListener{

	TextView tip;
	ImageView icon;
	Button button;
	private BuNetWorkListen buNetWorkListen = null;
	
	public BuNetWorkTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	
	public BuNetWorkTipView(Context context, AttributeSet attrs) {
		// Passes -1 as defStyle so every constructor ends in init and the child views exist before
		// any setter runs.
		this(context, attrs,-1);
	}

	public BuNetWorkTipView(Context context) {
		this(context,null);
	}
	
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.bu_net_work_error, this);
		tip = ((TextView)findViewById(R.id.tip));
		icon=((ImageView)findViewById(R.id.icon));
		button=((Button)findViewById(R.id.button));
		tip.setText(R.string.net_work_message);
		setOnClickListener(this);
		button.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		if(buNetWorkListen!=null){
			buNetWorkListen.onClick();
		}
		
	}
	
	
	/**
	 * A null listener is ignored and the previous one stays; an empty tip or button text leaves
	 * the current text unchanged.
	 */
	public void setBuNetWorkListen(BuNetWorkListen buNetWorkListen){
		if(buNetWorkListen!=null){
			this.buNetWorkListen=buNetWorkListen;
			if(!StringUtils.isEmpty(buNetWorkListen.getBtn())){
				button.setText(buNetWorkListen.getBtn());
			}if(!StringUtils.isEmpty(buNetWorkListen.getTip())){
				tip.setText(buNetWorkListen.getTip());
			}
		}
	}
	
	
	public void setTip(String tipVal){
		tip.setText(tipVal);
	}
	
	public void setButton(String btn){
		button.setText(btn);
	}
	
	public static interface BuNetWorkListen{
		void onClick();
		String getTip();
		String getBtn();
		
	}

}
