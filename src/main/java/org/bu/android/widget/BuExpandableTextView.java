/*
 * A RelativeLayout that inflates the bu_expand_view layout into itself and forwards the text,
 * color and trim-length setters to a BuExpandableTextViewLogic built over it. The logic is created
 * only after inflation, and its initUI runs at once. This way the child views it looks up already
 * exist, and any XML attributes are applied before a setter can be called.
 */
package org.bu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.calrelor.sptas.R;

public class BuExpandableTextView extends RelativeLayout implements
		BuExpandableTextViewMaster,
		BuExpandableTextViewMaster.BuExpandableTextViewListener {

	private BuExpandableTextViewLogic buExpandableTextViewLogic;

	public BuExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context)
				.inflate(R.layout.bu_expand_view, this);
		buExpandableTextViewLogic = new BuExpandableTextViewLogic(this, attrs);
		// initUI binds the child views that every forwarding setter below dereferences, so it has
		// to run here and not lazily.
		buExpandableTextViewLogic.initUI(null);
	}
	

	public BuExpandableTextView(Context context) {
		// With null attrs, initUI skips all styled-attribute handling, so colors and trim length
		// keep the layout's values until they are set in code.
		this(context, null);
	}

	@Override
	public void setTrimLength(int maxlines) {
		buExpandableTextViewLogic.setTrimLength(maxlines);
	}

	@Override
	public void setTextColor(int textColor) {
		buExpandableTextViewLogic.setTextColor(textColor);
	}

	@Override
	public void setFoldColor(int textColor) {
		buExpandableTextViewLogic.setFoldColor(textColor);
	}

	@Override
	public void setText(CharSequence content) {
		buExpandableTextViewLogic.setText(content);
	}

}
