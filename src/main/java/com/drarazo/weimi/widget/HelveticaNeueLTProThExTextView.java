/*
 * TextView whose constructors all chain to the three-argument one, which applies FontManager's
 * HelveticaNeueLTPro_ThEx typeface in normal style, so the font is set however the view is
 * created.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarazo.weimi.misc.FontManager;

/**
 * TextView using the HelveticaNeueLTPro_ThEx font
 */
public class HelveticaNeueLTProThExTextView extends TextView {

	public HelveticaNeueLTProThExTextView(Context context) {
		this(context, null);
	}

	public HelveticaNeueLTProThExTextView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HelveticaNeueLTProThExTextView(Context context, AttributeSet attrs) {

		this(context, attrs, android.R.attr.textViewStyle);
	}

	private void init(Context mContext) {
		Typeface typeface = FontManager.Fonts
				.getHelveticaNeueLTPro_ThEx(mContext);
		FontManager.setTypeface(this, typeface, Typeface.NORMAL);
	}

}
