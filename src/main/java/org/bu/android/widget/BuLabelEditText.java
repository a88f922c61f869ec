/*
 * Reads and sets the text and hint of the EditText with id edit inside the LabelEditText, looking
 * it up on each call.
 */
package org.bu.android.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.LabelEditText;

/**
 * LabelEditText with direct access to the field's text and hint.
 */
public class BuLabelEditText extends LabelEditText {

	public BuLabelEditText(Context context) {
		super(context);
	}

	public BuLabelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the field's live Editable, so changes to it change the shown text.
	 */
	public Editable getText() {
		return ((EditText) findViewById(R.id.edit)).getText();
	}

	public void setDisHint(String hint) {
		((EditText) findViewById(R.id.edit)).setHint(hint);
	}
}
