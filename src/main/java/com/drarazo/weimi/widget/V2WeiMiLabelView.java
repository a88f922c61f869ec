/*
 * Inflates a labelled row into this LinearLayout: an icon, a main label, a description text and an
 * arrow image. Their starting values come from the same Bu_Label_Dis_Arrow attributes the timeline
 * row uses. Unset text becomes empty and unset images become translate1x1. After that, the setters
 * let code change the label, the icon, the arrow and the description at run time.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class V2WeiMiLabelView extends LinearLayout {
	private ImageView label_icon,label_arrow;
	private TextView label_content,label_des;
	
	public V2WeiMiLabelView(Context context) {
		this(context, null);
	}

	public V2WeiMiLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * Binds the four child views that every setter below depends on, then applies the XML
	 * attributes.
	 */
	public void init(Context context, AttributeSet attrs) { 
		LayoutInflater.from(context).inflate(R.layout.wm_label_view, this);
		label_icon = (ImageView) findViewById(R.id.label_icon);
		label_arrow = (ImageView) findViewById(R.id.label_arrow);
		label_content = (TextView) findViewById(R.id.label_content);
		label_des = (TextView) findViewById(R.id.label_des);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Bu_Label_Dis_Arrow); 
		if (ta.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_label)){  
			label_content.setText(ta.getString(R.styleable.Bu_Label_Dis_Arrow_bu_label)); 
		}else{
			label_content.setText("");
		}
		
		if (ta.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_img)){  
			label_icon.setImageDrawable(ta.getDrawable(R.styleable.Bu_Label_Dis_Arrow_bu_img)); 
		}else{
			label_icon.setImageResource(R.drawable.translate1x1);
		}
		
		if (ta.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_arrow)){ 
			label_arrow.setImageDrawable(ta.getDrawable(R.styleable.Bu_Label_Dis_Arrow_bu_arrow)); 
		}else{
			label_arrow.setImageResource(R.drawable.translate1x1);
		}
		
		if (ta.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis)){ 
			label_des.setText(ta.getString(R.styleable.Bu_Label_Dis_Arrow_bu_dis)); 
		}else{
			label_des.setText("");
		}
		
		// Colors are read as ColorStateList, so a selector resource works too. When the attribute
		// is absent the layout's own color is kept, and only a null result falls back to
		// black_color.
		if (ta.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_lable_text_color)){
			ColorStateList colorStateList = ta.getColorStateList(R.styleable.Bu_Label_Dis_Arrow_bu_lable_text_color); 
			label_content.setTextColor(colorStateList==null ? ColorStateList.valueOf(context.getResources().getColor(R.color.black_color)) : colorStateList);
		}
		
		// Same rule as above, applied to the description text.
		if (ta.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis_text_color)){
			ColorStateList colorStateList = ta.getColorStateList(R.styleable.Bu_Label_Dis_Arrow_bu_dis_text_color); 
			label_des.setTextColor(colorStateList==null ? ColorStateList.valueOf(context.getResources().getColor(R.color.black_color)) : colorStateList);
		}
		
		// Released after the last read; ta must not be touched afterwards.
		if(null != ta)
			ta.recycle();
	}
	
	public void setContent(CharSequence txt){
		this.label_content.setText(txt);
	}
	
	public void setIcon(int resid){
		this.label_icon.setImageResource(resid);
	}
	
	/**
	 * Sets the description and the arrow image together; setValue changes only the description,
	 * and setArrow(int) only the arrow.
	 */
	public void setArrow(String value, int resid){
		this.label_des.setText(value);
		this.label_arrow.setImageResource(resid);
	}
	
	public void setArrow(int resid){
		this.label_arrow.setImageResource(resid);
	}
	
	public void setValue(String value){
		this.label_des.setText(value);
	}
}
