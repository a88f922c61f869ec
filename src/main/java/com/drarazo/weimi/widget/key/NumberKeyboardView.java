/*
 * Turns a long press on a key whose first code is KEYCODE_OPTIONS into an onKey call with that
 * code and no codes array, and leaves other long presses to KeyboardView.
 */
package com.drarazo.weimi.widget.key;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class NumberKeyboardView extends KeyboardView {
	public static final int KEYCODE_OPTIONS = -5;

	public NumberKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean onLongPress(Keyboard.Key key) {
		if (key.codes[0] == KEYCODE_OPTIONS) {
			getOnKeyboardActionListener().onKey(KEYCODE_OPTIONS, null);
			// Returning true marks the long press as handled.
			return true;
		} else {
			return super.onLongPress(key);
		}
	}
}
