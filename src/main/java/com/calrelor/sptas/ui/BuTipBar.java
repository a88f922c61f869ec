/*
 * Tip bar inflated from bu_tip_bar that shows a tip, icon and button, starting with the network
 * message as its tip. A listener set on it handles clicks on the bar and may supply a replacement
 * tip, button text and icon.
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

public class BuTipBar extends RelativeLayout{

	private TextView tip;
	private ImageView icon;
	private Button button;
	
	public BuTipBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	
	public BuTipBar(Context context, AttributeSet attrs) {
		// Passes -1 as defStyle so every constructor ends in init and the views exist before any
		// setter runs.
		this(context, attrs,-1);
	}

	public BuTipBar(Context context) {
		this(context,null);
	}
	
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.bu_tip_bar, this);
		tip = ((TextView)findViewById(R.id.tip));
		icon=((ImageView)findViewById(R.id.icon));
		button=((Button)findViewById(R.id.button));
		tip.setText(R.string.net_work_message);
	}
	
	/**
	 * Only the bar itself gets the click listener here, and a null listener changes nothing. Empty
	 * texts keep the current ones, and an icon id of 0 or less keeps the layout's icon.
	 */
	public void setBuTipListen(final BuTipListener buTipListener){
		if(buTipListener!=null){
			setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buTipListener.onClick();					
				}
			});
			if(!StringUtils.isEmpty(buTipListener.getBtn())){
				button.setText(buTipListener.getBtn());
			}if(!StringUtils.isEmpty(buTipListener.getTip())){
				tip.setText(buTipListener.getTip());
			}if(buTipListener.getIcon()>0){
				icon.setImageResource(buTipListener.getIcon());
			}
		}
	}
	
	
	public void setTip(String tipVal){
		tip.setText(tipVal);
	}
	
	public void setButton(String btn){
		button.setText(btn);
	}
	
	public static interface BuTipListener{
		void onClick();
		String getTip();
		String getBtn();
		int getIcon();
		
	}

}
