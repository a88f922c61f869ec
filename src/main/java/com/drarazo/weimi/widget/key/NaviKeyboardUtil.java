package com.drarazo.weimi.widget.key;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calrelor.sptas.R;

/**
 * Number pad for a phone number field, shown at the bottom of the screen in place of the system
 * keyboard. Digits go in at the cursor, delete removes the character before it, hide closes the
 * pad.
 */
public class NaviKeyboardUtil implements KeyboardView.OnKeyboardActionListener {

	private EditText editText;
	private PopupWindow popupWindow;

	public NaviKeyboardUtil(Activity activity, EditText editText) {
		this.editText = editText;
		NumberKeyboardView keyboardView = new NumberKeyboardView(activity, null);
		keyboardView.setId(R.id.keyboard_view);
		keyboardView.setKeyboard(new Keyboard(activity, R.xml.symbols));
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(this);
		popupWindow = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * root is any view of the window the pad belongs to.
	 */
	public void showKeyboard(View root) {
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public void hideKeyboard() {
		popupWindow.dismiss();
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		Editable editable = editText.getText();
		int start = Math.max(editText.getSelectionStart(), 0);
		if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			hideKeyboard();
		} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
			if (start > 0) {
				editable.delete(start - 1, start);
			}
		} else {
			editable.insert(start, Character.toString((char) primaryCode));
		}
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
