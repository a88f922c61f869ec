/*
 * Drag-list row that inflates a single text view and routes text, click listener and id to it, so
 * callers treat the row as that label.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrelor.sptas.R;

import org.bu.android.widget.dragexplist.BuDragView;

/*
 * 分组行
 * */
public class StrokeExRow extends BuDragView {

	private TextView add_text;

	public StrokeExRow(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View child = LayoutInflater.from(getContext()).inflate(R.layout.wm_matter_huaxu_stroke_ex_group, null);
		setContentView(child);
		add_text = (TextView) child.findViewById(R.id.add_text);
	}

	public StrokeExRow bulider() {
		return this;
	}

	public void setText(String text){
		add_text.setText(text);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l){		
		// Clicks on the rest of the row are not delivered to this listener; only the inflated text
		// view receives them.
		add_text.setOnClickListener(l);
	}
	
	@Override
	public int getId(){
		return add_text.getId();
	}
	
}
