/*
 * Compound view that inflates the wm_matter_edit_tmpl_select layout into itself and keeps its
 * selector and subtitle text views. Both constructors run init, so either setter can be called
 * right after construction; each one only writes text into its cached view.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class MatterTmplSelectorView extends RelativeLayout {

	
	TextView wm_template_selector;
	TextView wm_template_sub_title;
	
	public MatterTmplSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MatterTmplSelectorView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.wm_matter_edit_tmpl_select,  this);
		this.wm_template_selector = (TextView) findViewById(R.id.wm_template_selector);
		this.wm_template_sub_title = (TextView) findViewById(R.id.wm_template_sub_title);
	}

	public void setSelector(String selectorDefaultName){
		this.wm_template_selector.setText(selectorDefaultName);
	}
	
	public void setSubTitle(String subTitle){
		this.wm_template_sub_title.setText(subTitle);
	}
}
