/*
 * A RelativeLayout that inflates bu_flod_text_view into itself and forwards the text, max-lines
 * and color setters to a BuFoldTextViewLogic. The logic is created after inflation and its initUI
 * runs at once. It binds the child views and applies any XML attributes before a setter can be
 * called.
 */
package org.bu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.calrelor.sptas.R;

public class BuFoldTextView extends RelativeLayout implements
		BuFoldTextViewMaster, BuFoldTextViewMaster.BuFoldTextViewListener {

	private BuFoldTextViewLogic buFoldTextViewLogic;

	public BuFoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context)
				.inflate(R.layout.bu_flod_text_view, this);
		buFoldTextViewLogic = new BuFoldTextViewLogic(this, attrs);
		buFoldTextViewLogic.initUI(null);
	}

	public BuFoldTextView(Context context) {
		// With null attrs, initUI skips the styled attributes, so colors and max lines keep the
		// layout's values until they are set in code.
		this(context, null);
	}

	@Override
	public void setText(CharSequence content) {
		buFoldTextViewLogic.setText(content);
	}

	@Override
	public void setMaxLines(int maxlines) {
		buFoldTextViewLogic.setMaxLines(maxlines);
	}

	@Override
	public void setTextColor(int textColor) {
		buFoldTextViewLogic.setTextColor(textColor);
	}

	@Override
	public void setFoldColor(int textColor) {
		buFoldTextViewLogic.setFoldColor(textColor);
	}

}
