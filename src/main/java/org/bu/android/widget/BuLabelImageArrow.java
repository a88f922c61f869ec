/*
 * Shows a label, an image and an arrow, inflated from bu_ex_label_img_arrow into this
 * RelativeLayout. During construction it reads the label text, image and arrow drawable from the
 * Bu_Label_Dis_Arrow attributes. Afterwards the public methods change the label or image, or hide
 * the arrow.
 */
package org.bu.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class BuLabelImageArrow extends RelativeLayout {

	private ImageView arrow;
	private TextView label;
	private ImageView image;
	
	public BuLabelImageArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.bu_ex_label_img_arrow,this);
		this.arrow =(ImageView) this.findViewById(R.id.label_arrow);
		this.label =(TextView) this.findViewById(R.id.label_label);
		// The image view is looked up under the label_dis id from the layout.
		this.image =(ImageView) this.findViewById(R.id.label_dis);
		
		
		 // bu_img fills the image and bu_arrow the arrow. Unset attributes leave the layout's
		 // values.
		 TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Bu_Label_Dis_Arrow);
		 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_label)){
			 this.label.setText(typedArray.getString(R.styleable.Bu_Label_Dis_Arrow_bu_label));
		 }
		 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_img)){
			 this.image.setImageDrawable(typedArray.getDrawable(R.styleable.Bu_Label_Dis_Arrow_bu_img));
		 }
		 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_arrow)){
			 this.arrow.setImageDrawable(typedArray.getDrawable(R.styleable.Bu_Label_Dis_Arrow_bu_arrow));
		 }
		 if(typedArray!=null)
		    typedArray.recycle();
	}
	
	/**
	 * INVISIBLE keeps the arrow's space in the layout, so the label and image do not shift. There
	 * is no method here to show it again.
	 */
	public void  invisibleArrow(){
		this.arrow.setVisibility(View.INVISIBLE);
	}
	
	public String getLabel() {
		return this.label.getText().toString();
	}

	public void setLabel(String label) {
		this.label.setText(label);
	}
	
	public void setImage(Drawable drawable){
		this.image.setImageDrawable(drawable);
	}
	
	public void setImageResource(int resId){
		this.image.setImageResource(resId);
	}
	
	/**
	 * Returns the actual ImageView, so callers can change it beyond what setImage and
	 * setImageResource offer.
	 */
	public ImageView getImage(){
		return this.image;
	}
}
