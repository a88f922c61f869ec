/*
 * A TextView whose constructors all chain into the three-argument one. init therefore applies
 * FontManager's typeface once, however the view is created, and the two-argument form passes the
 * default text view style.
 */
package org.bu.android.widget.wtime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarazo.weimi.misc.FontManager;

public class MTimeTextView extends TextView {

	public MTimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MTimeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public MTimeTextView(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		FontManager.setTypeface(this);
	}
}
