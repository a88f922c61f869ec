/*
 * Inflates a timeline row layout into this LinearLayout and caches its child views. It then fills
 * the prefix, text, text color and image from the Bu_Label_Dis_Arrow XML attributes. After
 * construction, callers can overwrite those four values in one call with setValue and a
 * V2ListTimeLineItemInfo. They can also swap the zoom image and choose which of the top and bottom
 * zoom line views resetZoomLine shows.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class V2ListTimeLineItemView extends LinearLayout {
	private  TextView content_tv,content_prefix;
	private  ImageView content_iv,zoom_iv;
	private  View  zoom_line_top,zoom_line_bottom;

	/**
	 * Picks the visibility pair for the two zoom line views: NONE hides both, BOTH shows both, TOP
	 * and BOTTOM show only that line.
	 */
	public enum ZoomLineType{
		NONE,TOP,BOTH,BOTTOM;
	}
	
	public V2ListTimeLineItemView(Context context, AttributeSet attrs) {
		super(context, attrs); 
		init(context, attrs);
	}
	
	public V2ListTimeLineItemView(Context context) { 
		this(context, null);
	}

	/**
	 * Every field must be bound here before the setters run, because setValue, setZoomImage and
	 * resetZoomLine use the views without null checks.
	 */
	private void init(Context context, AttributeSet attrs) { 
		LayoutInflater.from(context).inflate(R.layout.v2_list_timeline_item, this);  
		content_prefix = (TextView) findViewById(R.id.content_prefix);
		zoom_line_top = findViewById(R.id.zoom_line_top);
		zoom_line_bottom = findViewById(R.id.zoom_line_bottom);
		content_tv = (TextView) findViewById(R.id.content_tv);
		content_iv = (ImageView)findViewById(R.id.content_iv);   
		zoom_iv = (ImageView)findViewById(R.id.zoom_iv);
		// Only label, dis, dis text color and img are read from this styleable set; any unset
		// entry falls back to empty text, the black_color resource or the translate1x1 drawable.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Bu_Label_Dis_Arrow); 
		if (ta.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_label)){  
			content_prefix.setText(ta.getString(R.styleable.Bu_Label_Dis_Arrow_bu_label)); 
		}else{
			content_prefix.setText("");
		}
		
		if (ta.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis)){  
			content_tv.setText(ta.getString(R.styleable.Bu_Label_Dis_Arrow_bu_dis)); 
		}else{
			content_tv.setText("");
		}
		
		if (ta.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis_text_color)){ 
			content_tv.setTextColor(ta.getColor(R.styleable.Bu_Label_Dis_Arrow_bu_dis_text_color, getResources().getColor(R.color.black_color))); 
		}else{
			content_tv.setTextColor(getResources().getColor(R.color.black_color));
		} 
		if(ta.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_img))
		{
			content_iv.setImageDrawable(ta.getDrawable(R.styleable.Bu_Label_Dis_Arrow_bu_img));
		}else
		{
			content_iv.setImageResource(R.drawable.translate1x1);
		}
		
		// Recycled once every value is read; ta must not be used after this.
		if(null != ta)
			ta.recycle();
	} 
	
	/**
	 * Replaces everything init set from XML, setting the color before the text; the argument and
	 * its getters are called every time, so a null info throws NullPointerException.
	 */
	public void setValue(V2ListTimeLineItemInfo timeLineItemInfo){
		content_prefix.setText(timeLineItemInfo.getContent_prefix());
		content_tv.setTextColor(timeLineItemInfo.getContent_tv_color());
		content_tv.setText(timeLineItemInfo.getContent_tv());
		content_iv.setImageDrawable(timeLineItemInfo.getContent_iv());
	}
	
	public void setZoomImage(int resid){
		this.zoom_iv.setImageResource(resid);
	}
	
	/**
	 * Each branch compares ordinals; for example, TOP makes zoom_line_top VISIBLE and
	 * zoom_line_bottom GONE, and GONE frees the hidden line's space in layout. A null linetype
	 * throws on ordinal().
	 */
	public void resetZoomLine(ZoomLineType linetype){
		if(linetype.ordinal() == ZoomLineType.TOP.ordinal()){
			zoom_line_top.setVisibility(View.VISIBLE);
			zoom_line_bottom.setVisibility(View.GONE);
		}else if(linetype.ordinal() == ZoomLineType.BOTH.ordinal()){
			zoom_line_top.setVisibility(View.VISIBLE);
			zoom_line_bottom.setVisibility(View.VISIBLE);
		}else if(linetype.ordinal() == ZoomLineType.BOTTOM.ordinal()){
			zoom_line_top.setVisibility(View.GONE);
			zoom_line_bottom.setVisibility(View.VISIBLE);
		}else if(linetype.ordinal() == ZoomLineType.NONE.ordinal()){
			zoom_line_top.setVisibility(View.GONE);
			zoom_line_bottom.setVisibility(View.GONE);
		}
	}
}
