/*
 * Provides a compound numeric keypad that inflates wm_account_keys and forwards clicks on its
 * twelve ImageButtons to one listener as a key code plus text. The ten digit keys send codes 0 to
 * 9 with the matching digit. The dian key sends -1 with ".", and the clear key sends -2 with an
 * empty string. Clicks are dropped until setOnKeyboardActionListener has been given a listener.
 */
package com.drarazo.weimi.widget.key;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

public class AccountKeyboardView extends LinearLayout implements
		View.OnClickListener {

	public static final int KEYCODE_0 = 0;

	public static final int KEYCODE_1 = 1;

	public static final int KEYCODE_2 = 2;

	public static final int KEYCODE_3 = 3;

	public static final int KEYCODE_4 = 4;

	public static final int KEYCODE_5 = 5;

	public static final int KEYCODE_6 = 6;

	public static final int KEYCODE_7 = 7;

	public static final int KEYCODE_8 = 8;

	public static final int KEYCODE_9 = 9;

	/**
	 * Sent together with the text "." so the listener can append it like a digit.
	 */
	public static final int KEYCODE_DIAN = -1;

	/**
	 * Sent with an empty string, so a listener that only appends text will add nothing; it has to
	 * check the code to clear.
	 */
	public static final int KEYCODE_CLEAR = -2;

	private ImageButton key_0;

	private ImageButton key_1;

	private ImageButton key_2;

	private ImageButton key_3;

	private ImageButton key_4;

	private ImageButton key_5;

	private ImageButton key_6;

	private ImageButton key_7;

	private ImageButton key_8;

	private ImageButton key_9;

	private ImageButton key_dian;

	private ImageButton key_clear;

	public AccountKeyboardView(Context context) {
		this(context, null);
	}

	public AccountKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors end here, so every instance builds its buttons and listeners at
		// construction time.
		init();
	}

	private void init() {
		// Inflating with this as the root attaches the layout's children to this LinearLayout; the
		// findViewById calls below depend on that having happened first.
		LayoutInflater.from(getContext())
				.inflate(R.layout.wm_account_keys, this);
		// Each id must exist in the layout as an ImageButton, or the cast fails or the following
		// setOnClickListener throws.
		key_0 = (ImageButton) findViewById(R.id.key_0);
		key_1 = (ImageButton) findViewById(R.id.key_1);
		key_2 = (ImageButton) findViewById(R.id.key_2);
		key_3 = (ImageButton) findViewById(R.id.key_3);
		key_4 = (ImageButton) findViewById(R.id.key_4);
		key_5 = (ImageButton) findViewById(R.id.key_5);
		key_6 = (ImageButton) findViewById(R.id.key_6);
		key_7 = (ImageButton) findViewById(R.id.key_7);
		key_8 = (ImageButton) findViewById(R.id.key_8);
		key_9 = (ImageButton) findViewById(R.id.key_9);
		key_dian = (ImageButton) findViewById(R.id.key_dian);
		key_clear = (ImageButton) findViewById(R.id.key_clear);

		key_0.setOnClickListener(this);
		key_1.setOnClickListener(this);
		key_2.setOnClickListener(this);
		key_3.setOnClickListener(this);
		key_4.setOnClickListener(this);
		key_5.setOnClickListener(this);
		key_6.setOnClickListener(this);
		key_7.setOnClickListener(this);
		key_8.setOnClickListener(this);
		key_9.setOnClickListener(this);
		key_dian.setOnClickListener(this);
		key_clear.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Without a listener the click is ignored, not queued.
		if (onKeyboardActionListener != null) {
			// Matches the clicked view by id against each button in turn; a view with none of
			// these ids produces no callback.
			if (v.getId() == key_0.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_0, "0");
			} else if (v.getId() == key_1.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_1, "1");
			} else if (v.getId() == key_2.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_2, "2");
			} else if (v.getId() == key_3.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_3, "3");
			} else if (v.getId() == key_4.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_4, "4");
			} else if (v.getId() == key_5.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_5, "5");
			} else if (v.getId() == key_6.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_6, "6");
			} else if (v.getId() == key_7.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_7, "7");
			} else if (v.getId() == key_8.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_8, "8");
			} else if (v.getId() == key_9.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_9, "9");
			} else if (v.getId() == key_dian.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_DIAN, ".");
			} else if (v.getId() == key_clear.getId()) {
				onKeyboardActionListener.onKey(KEYCODE_CLEAR, "");
			}
		}
	}

	/**
	 * Only one listener is held; setting another replaces it and setting null turns forwarding
	 * off.
	 */
	private OnKeyboardActionListener onKeyboardActionListener;

	public void setOnKeyboardActionListener(
			OnKeyboardActionListener onKeyboardActionListener) {
		this.onKeyboardActionListener = onKeyboardActionListener;
	}

	public interface OnKeyboardActionListener {

		/**
		 * keyCode is one of the KEYCODE constants and value is the text for that key, empty for
		 * clear.
		 */
		public void onKey(int keyCode, String value);
	}
}
