/*
 * A RelativeLayout row that inflates bu_ex_label_value_arrow and delegates its label, value text
 * (the Dis methods), icon, arrow, loading and PersonInfo list calls to a BuLabelExtrasArrowLogic.
 * The arrow starts with the ic_filter_clear drawable. slide sets another arrow image, shows it and
 * attaches a click listener, while slideCanSlide shows or hides the arrow and records the choice
 * in canSlide.
 */
package org.bu.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarazo.weimi.contact.PersonInfo;
import com.calrelor.sptas.R;

import java.util.List;

 public class BuLabelExtrasArrow extends RelativeLayout implements BuLabelExtrasArrowMaster, BuLabelExtrasArrowMaster.BuLabelExtrasArrowCommentMaster {

	/**
	 * inflate with a non-null root attaches the layout to this view and returns the root, so this
	 * field holds this layout itself and not the inflated child.
	 */
	private View contentView;
	
	private BuLabelExtrasArrowLogic buLabelExtrasArrowLogic;
	
	public BuLabelExtrasArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.contentView = 
				LayoutInflater.from(context).inflate(R.layout.bu_ex_label_value_arrow, this);

		buLabelExtrasArrowLogic = new BuLabelExtrasArrowLogic(this,attrs);
		buLabelExtrasArrowLogic.initUI(null);
		// Sets the default arrow image; slide or setArrow replace it later.
		buLabelExtrasArrowLogic.setArrow(R.drawable.ic_filter_clear);
	}

	public View getContentView() {
		return contentView;
	}

	public void slideOnClear(OnClickListener clickListener) {
		buLabelExtrasArrowLogic.setArrowListener(clickListener);
	}

	/**
	 * Written only by slideCanSlide, so calling hindArrow or visibleArrow directly changes the
	 * arrow without updating this flag.
	 */
	private  boolean canSlide = false;

	public boolean isCanSlide() {
		return canSlide;
	}

	public void slideCanSlide(boolean canSlide) {
		this.canSlide = canSlide;

		if (canSlide) {
			buLabelExtrasArrowLogic.visibleArrow();;
		} else
			buLabelExtrasArrowLogic.hindArrow();
	}

	/**
	 * The image is set first, then the arrow is made visible and canSlide set to true, and finally
	 * the click listener is attached to the arrow.
	 */
	public void slide(int resId, OnClickListener clickListener) {
		buLabelExtrasArrowLogic.setArrow(resId);
		slideCanSlide(true);
		slideOnClear(clickListener);
	}


	@Override
	public void refresh(List<PersonInfo> data) {
		buLabelExtrasArrowLogic.refresh(data);
	}

	@Override
	public void clear() {
		buLabelExtrasArrowLogic.clear();
	}

	@Override
	public void setArrowListener(OnClickListener listener) {
		// Goes through slideOnClear, so both routes attach the listener to the arrow in the same
		// way.
		slideOnClear(listener);
		
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// The listener is registered on this whole layout and is also passed to the logic through
		// its onClick overload.
		buLabelExtrasArrowLogic.onClick(l);
	}

	@Override
	public void setIcon(Drawable drawable) {
		buLabelExtrasArrowLogic.setIcon(drawable);
	}

	@Override
	public void setIcon(int res) {
		buLabelExtrasArrowLogic.setIcon(res);
	}

	@Override
	public void hindArrow() {
		buLabelExtrasArrowLogic.hindArrow();
		
	}

	@Override
	public void loading() {
		buLabelExtrasArrowLogic.loading();
	}

	@Override
	public void loadingOff() {
		buLabelExtrasArrowLogic.loadingOff();
	}

	@Override
	public boolean isLoading() {
		return buLabelExtrasArrowLogic.isLoading();
	}

	@Override
	public void visibleArrow() {
		buLabelExtrasArrowLogic.visibleArrow();;
		
	}

	public ImageView getArrow() {
		return buLabelExtrasArrowLogic.getArrow();
	}

	@Override
	public void setArrow(int res) {
		buLabelExtrasArrowLogic.setArrow(res);
	}

	@Override
	public String getLabel() {
		return buLabelExtrasArrowLogic.getLabel();
	}

	@Override
	public void setLabel(String label) {
		buLabelExtrasArrowLogic.setLabel(label);
	}

	@Override
	public String getDis() {
		return buLabelExtrasArrowLogic.getDis();
	}

	public TextView getDisTextView() {
		return buLabelExtrasArrowLogic.getDisTextView();
	}

	@Override
	public void setDis(String dis) {
		buLabelExtrasArrowLogic.setDis(dis);;
	}

	@Override
	public void setDis(CharSequence sequence) {
		buLabelExtrasArrowLogic.setDis(sequence);
	}

	@Override
	public void setDis(int res,String initValue) {
		buLabelExtrasArrowLogic.setDis(res, initValue);
	}

	@Override
	public void setDisColor(int color) {
		buLabelExtrasArrowLogic.setDisColor(color);
	}

	@Override
	public Object getDisTag() {
		return buLabelExtrasArrowLogic.getDisTag();
	}

	@Override
	public void setDisTag(Object tag) {
		buLabelExtrasArrowLogic.setDisTag(tag);
	}

	public TextPaint getDisPaint() {
		return buLabelExtrasArrowLogic.getDisPaint();
	}

	@Override
	public void setDisSingleLine(boolean single) {

		buLabelExtrasArrowLogic.setDisSingleLine(single);
	}

	public boolean isVisibile() {
		// Checks only this view's own visibility flag, not whether an ancestor is hidden.
		return this.getVisibility() == View.VISIBLE;
	}

	

}
