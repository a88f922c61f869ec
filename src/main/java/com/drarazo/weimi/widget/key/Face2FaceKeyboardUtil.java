/*
 * Builds a hidden number pad inside the given container and binds it to one EditText. Each key
 * press comes back through onKey, which edits the end of the field's text and then notifies the
 * optional listener. The listener can be set or replaced at any time, since every use checks it
 * for null.
 */
package com.drarazo.weimi.widget.key;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calrelor.sptas.R;

/**
 * Number pad placed in a container of the face-to-face screens. Each digit and delete goes to the
 * listener as well as into the field; hide closes the pad.
 */
public class Face2FaceKeyboardUtil implements KeyboardView.OnKeyboardActionListener {

	public interface Face2FaceKeyboardUtilListener {
		void onNumberKey(String number);

		void onBackKey();

		void onShow();
	}

	private EditText editText;
	private NumberKeyboardView keyboardView;
	private Face2FaceKeyboardUtilListener keyboardUtilListener;

	/**
	 * The pad joins the container at once, full width and its own height, but GONE, so it takes no
	 * room until showKeyboard.
	 */
	public Face2FaceKeyboardUtil(Activity activity, EditText editText, ViewGroup container) {
		this.editText = editText;
		keyboardView = new NumberKeyboardView(activity, null);
		keyboardView.setId(R.id.keyboard_view);
		keyboardView.setKeyboard(new Keyboard(activity, R.xml.symbols));
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(this);
		keyboardView.setVisibility(View.GONE);
		container.addView(keyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setKeyboardUtilListener(Face2FaceKeyboardUtilListener keyboardUtilListener) {
		this.keyboardUtilListener = keyboardUtilListener;
	}

	/**
	 * onShow fires only when the pad goes from hidden to visible; calling this while it is showing
	 * does nothing.
	 */
	public void showKeyboard() {
		if (!isShowing()) {
			keyboardView.setVisibility(View.VISIBLE);
			if (keyboardUtilListener != null) {
				keyboardUtilListener.onShow();
			}
		}
	}

	public boolean isShowing() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hides without any listener callback, unlike showKeyboard.
	 */
	public void forceHideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		Editable editable = editText.getText();
		if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			forceHideKeyboard();
		} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
			// Works on the end of the text whatever the cursor position; on an empty field nothing
			// is deleted, but onBackKey still fires.
			if (editable.length() > 0) {
				editable.delete(editable.length() - 1, editable.length());
			}
			if (keyboardUtilListener != null) {
				keyboardUtilListener.onBackKey();
			}
		} else {
			// Any other key code is read as a character value, so code 55 appends "7", and that
			// same one-character string goes to the listener.
			String number = Character.toString((char) primaryCode);
			editable.append(number);
			if (keyboardUtilListener != null) {
				keyboardUtilListener.onNumberKey(number);
			}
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
