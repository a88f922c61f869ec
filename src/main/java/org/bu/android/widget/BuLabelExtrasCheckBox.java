/*
 * Custom RelativeLayout that shows an icon, a label, a description and a check box. The
 * constructor inflates bu_ex_label_check_box into this view and calls initUI on a
 * BuLabelExtrasCheckBoxLogic at once. Every public method then forwards to that logic object, so
 * the widget works as soon as it is constructed.
 */
package org.bu.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.calrelor.sptas.R;

public class BuLabelExtrasCheckBox extends RelativeLayout implements BuLabelExtrasCheckBoxMaster, 
                                                                                       BuLabelExtrasCheckBoxMaster.MatterExtrasCheckBoxListener {
	
	/**
	 * Created in init from the constructor, so it is never null when the public methods run.
	 */
	private BuLabelExtrasCheckBoxLogic buLabelExtrasCheckBoxLogic;

	public BuLabelExtrasCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Passing this as the root attaches the layout to the widget, and the returned view is the
		// widget itself. The logic therefore searches this widget for its children.
		View t =LayoutInflater.from(context).inflate(R.layout.bu_ex_label_check_box, this);
		buLabelExtrasCheckBoxLogic =new BuLabelExtrasCheckBoxLogic(t, context, attrs);
		// initUI has to run here, because the delegating methods rely on view holder fields that
		// it fills.
		buLabelExtrasCheckBoxLogic.initUI(null);
	}

	@Override
	public void setIcon(Drawable drawable) {
		buLabelExtrasCheckBoxLogic.setIcon(drawable);
	}

	@Override
	public void setIcon(int res) {
		buLabelExtrasCheckBoxLogic.setIcon(res);
	}

	@Override
	public String getLabel() {
		return buLabelExtrasCheckBoxLogic.getLabel();
	}

	@Override
	public void setLabel(String label) {
		buLabelExtrasCheckBoxLogic.setLabel(label);
	}

	@Override
	public boolean isChecked() {
		return buLabelExtrasCheckBoxLogic.isChecked();
	}

	@Override
	public void setChecked(boolean check) {
		buLabelExtrasCheckBoxLogic.setChecked(check);
	}

	@Override
	public int getCheckBoxId() {
		// Returns the id of the inner check box, not the id of this layout.
		return buLabelExtrasCheckBoxLogic.getCheckBoxId();
	}
	
	@Override
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
		buLabelExtrasCheckBoxLogic.setOnCheckedChangeListener(changeListener);
	}

	@Override
	public String getDis() {
		return buLabelExtrasCheckBoxLogic.getDis();
	}
	
	@Override
	public void setDis(String text) {
		buLabelExtrasCheckBoxLogic.setDis(text);
	}

	@Override
	public void setDis(CharSequence text) {
		buLabelExtrasCheckBoxLogic.setDis(text);
	}

	@Override
	public void setDis(int leftId, String text) {
		buLabelExtrasCheckBoxLogic.setDis(leftId, text);
	}

	@Override
	public Object getDisTag() {
		return buLabelExtrasCheckBoxLogic.getDisTag();
	}

	@Override
	public void setDisTag(Object tag) {
		buLabelExtrasCheckBoxLogic.setDisTag(tag);
	}
}
