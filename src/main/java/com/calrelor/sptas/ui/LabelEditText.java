/*
 * Compound input row that inflates the bu_edit_ui layout into itself, pairing a label TextView
 * with an EditText and styling both from the EditStyle attributes read once in init. Both
 * constructors end in init, so the two child fields are set before any other method runs. Getters
 * return trimmed text. setText, setTex and setEdit all write to the edit field, never to the
 * label, and the focus and enable setters pass their flag to the edit field alone.
 */
package com.calrelor.sptas.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class LabelEditText extends LinearLayout {
	private TextView label;
	private EditText edit;

	public LabelEditText(Context context) {
		this(context, null);
	}

	public LabelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Trims surrounding whitespace, so a label of "  Name " reads back as "Name".
	 */
	public String getLabel() {
		return label.getText().toString().trim();
	}

	public void setLabel(String label) {
		this.label.setText(label);
	}

	public String getEdit() {
		return edit.getText().toString().trim();
	}

	public void setEdit(String edit) {
		this.edit.setText(edit);
	}

	/**
	 * The container itself is always left focusable and only the inner edit field takes the given
	 * flag, so passing false blocks focus on the field while the row stays focusable.
	 */
	public void setFocusable(boolean focusable) {
		super.setFocusable(true);
		edit.setFocusable(focusable);
	}

	public void setFocusableInTouchMode(boolean focusableInTouchMode) {
		super.setFocusableInTouchMode(true);
		edit.setFocusableInTouchMode(focusableInTouchMode);

	}

	/**
	 * Same split as setFocusable: the row stays enabled and only the edit field is switched.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(true);
		edit.setEnabled(enabled);
	}

	public void setEditOnclick(View.OnClickListener l) {
		edit.setOnClickListener(l);
	}

	private void init(Context pContext, AttributeSet attrs) {
		// Inflating with this as root attaches the layout's children directly, which is why the
		// following findViewById calls can find label and edit.
		LayoutInflater.from(pContext).inflate(R.layout.bu_edit_ui, this);
		label = (TextView) this.findViewById(R.id.label);
		edit = (EditText) this.findViewById(R.id.edit);
		TypedArray mTypedArray = pContext.obtainStyledAttributes(attrs,
				R.styleable.EditStyle);
		if (mTypedArray != null) {

			// label color
			if (mTypedArray.hasValue(R.styleable.EditStyle_lable_color)) {
				label.setTextColor(mTypedArray.getColor(
						R.styleable.EditStyle_lable_color,
						R.color.black));
			}
			// label size
			if (mTypedArray.hasValue(R.styleable.EditStyle_lable_size)) {
				// getDimensionPixelSize already converts to pixels, so the size is set in
				// COMPLEX_UNIT_PX to avoid scaling it a second time as sp.
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTypedArray.getDimensionPixelSize(
						R.styleable.EditStyle_lable_size,
						R.dimen.TitleTextSize));
			}
			// label text
			if (mTypedArray.hasValue(R.styleable.EditStyle_lable_text)) {
				label.setText(mTypedArray.getString(R.styleable.EditStyle_lable_text));
			}

			// content color
			if (mTypedArray.hasValue(R.styleable.EditStyle_edit_color)) {
				edit.setTextColor(mTypedArray.getColor(
						R.styleable.EditStyle_edit_color,
						R.color.black));
			}
			// content size
			if (mTypedArray.hasValue(R.styleable.EditStyle_edit_size)) {
				edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTypedArray.getDimensionPixelSize(
						R.styleable.EditStyle_edit_size,
						R.dimen.BasicTextSize));
			}
			// hint
			if (mTypedArray.hasValue(R.styleable.EditStyle_edit_hint)) {
				edit.setHint(mTypedArray.getString(R.styleable.EditStyle_edit_hint));
			}
			// content text
			if (mTypedArray.hasValue(R.styleable.EditStyle_edit_text)) {
				edit.setText(mTypedArray
						.getString(R.styleable.EditStyle_edit_text));
			}
			// input type
			if (mTypedArray.hasValue(R.styleable.EditStyle_edit_inputType)) {
				int inputType = mTypedArray.getInt(R.styleable.EditStyle_edit_inputType, 4096);
				edit.setInputType(inputType);
			}
			// Returns the attribute array to the framework; it must not be read after this.
			mTypedArray.recycle();
		}
	}

	
	public void setText(String pString) {
		this.setEdit(pString);
	}
	
	/**
	 * Takes a string resource id, which EditText resolves to text; unlike setText(String) it does
	 * not go through setEdit.
	 */
	public void setTex(int pString) {
		this.edit.setText(pString);
	}
}
