/*
 * Timeline label item that inflates v2_label_timeline_item into a FrameLayout and fills its text,
 * text colour and image from the Bu_Label_Dis_Arrow XML attributes. setValue later overwrites all
 * three from a V2ListTimeLineItemInfo.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class V2LabelItemView extends FrameLayout{

	private TextView content_tv;
	private ImageView content_iv;
	
	public V2LabelItemView(Context context) {
		this(context, null);
	}
	
	public V2LabelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}


	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.v2_label_timeline_item, this);
		content_tv = (TextView) findViewById(R.id.content_tv);
		content_iv = (ImageView) findViewById(R.id.content_iv);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Bu_Label_Dis_Arrow);
		// Each missing attribute falls back to a fixed default: empty text, black_color for the
		// text colour, and the translate1x1 drawable for the image.
		if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis)) {
			content_tv.setText(typedArray.getString(R.styleable.Bu_Label_Dis_Arrow_bu_dis));
		}else {
			content_tv.setText("");
		}
		
		if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis_text_color)) {
			content_tv.setTextColor(typedArray.getColor(R.styleable.Bu_Label_Dis_Arrow_bu_dis_text_color, getResources().getColor(R.color.black_color)));
		}else {
			content_tv.setTextColor(getResources().getColor(R.color.black_color));
		}
		
		if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_img)) {
			 content_iv.setImageDrawable(typedArray.getDrawable(R.styleable.Bu_Label_Dis_Arrow_bu_img));
		}else {
			content_iv.setImageResource(R.drawable.translate1x1);
		}
		 // Recycled after the last read; the array must not be used after this.
		 if (typedArray != null) {
             typedArray.recycle();
         }
	}
	
	/**
	 * Replaces the colour, text and image set from the attributes; a null info throws on the first
	 * getter.
	 */
	public void setValue(V2ListTimeLineItemInfo info) {
		this.content_tv.setTextColor(info.getContent_tv_color());
		this.content_tv.setText(info.getContent_tv());
		this.content_iv.setImageDrawable(info.getContent_iv());
	}
	
}
