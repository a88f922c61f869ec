/*
 * Wraps an emoji toggle button around an EditText supplied from outside. initEmojiEditor attaches
 * an EmojiLogic to the field, appends a text filter and wires the button. onClick then alternates
 * between showing the emoji view with the keyboard hidden and returning to the keyboard. The
 * button icon follows the mode: it becomes the key icon when the emoji view opens and the emoji
 * icon again in setFocusable. initEmojiEditor must run with a non-null field before hinderEmoji or
 * setFocusable, since both use emojiLogic.
 */
package com.calrelor.sptas.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.drarazo.weimi.emoji.EmojiMaster;
import com.calrelor.sptas.R;

import org.bu.android.misc.KeyboardUtil;

import java.util.Arrays;

public class WeiMiEmojiEditor extends LinearLayout implements EmojiMaster,
		View.OnClickListener {

	private EditText chatEditText = null;
	private ImageButton btn_emoji = null;
	private InputMethodManager inputManager;
	private EmojiLogic emojiLogic;

	public WeiMiEmojiEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wm_emoji_editor, this);
		// Only the button comes from the inflated layout; the edit box arrives later through
		// initEmojiEditor.
		btn_emoji = (ImageButton) findViewById(R.id.btn_emoji);
	}

	public void initEmojiEditor(EditText _editText) {
		this.chatEditText = _editText;
		if (chatEditText != null) {
			emojiLogic = new EmojiLogic(this);
			emojiLogic.initUI(null);
			emojiLogic.setEditText(chatEditText);
			InputFilter[] oldFilters = chatEditText.getFilters();
			// Copying into an array one slot longer keeps the field's existing filters and puts
			// the new one last; with one existing filter the array has two slots and the new
			// filter goes at index 1.
			InputFilter[] filters = Arrays.copyOf(oldFilters, oldFilters.length + 1);
			filters[oldFilters.length] = new InputFilter() {

				@Override
				public SpannableString filter(CharSequence src, int start,
						int end, Spanned dst, int dstart, int dend) {
					// Returning a non-null value replaces the inserted range with this
					// SpannableString copy, so typed or pasted text enters the field as spannable
					// text carrying the source's spans.
					SpannableString ss = new SpannableString(src.subSequence(start, end));
					return ss;
				}
			};
			chatEditText.setFilters(filters);
			btn_emoji.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_emoji.getId()) {
			if (!emojiLogic.isShowing()) {
				btn_emoji.setImageResource(R.drawable.v2_key_s);
				// The cast requires the view to be inflated with an Activity context.
				KeyboardUtil.hideSoftKeyBoard((Activity) getContext());
				emojiLogic.showEmojiView();
			} else {
				hinderEmoji();
				// hinderEmoji does not reset the icon; this call restores the emoji icon and
				// brings the keyboard back.
				setFocusable(true);
			}
		}
	}

	public void hinderEmoji() {
		emojiLogic.hideEmojiView();
		if (chatEditText != null) {
			chatEditText.setFocusable(true);
		}
	}

	public void setFocusable(boolean fa) {
		super.setFocusable(fa);
		btn_emoji.setImageResource(R.drawable.v2_emoji_s);
		if (chatEditText != null) {
			chatEditText.setFocusable(fa);
			// Whatever the argument, the edit box ends up focusable and then takes focus, so
			// showSoftInput has a focused target.
			chatEditText.setFocusable(true);
			chatEditText.setFocusableInTouchMode(true);
			chatEditText.requestFocus();
			inputManager.showSoftInput(chatEditText, 0);
		}
	}

	public void clearFocus() {
		if (chatEditText != null) {
			chatEditText.setSelected(false);
			chatEditText.clearFocus();
			// Only the edit box loses focus and selection; the keyboard is hidden through its
			// window token.
			inputManager.hideSoftInputFromWindow(chatEditText.getWindowToken(),
					0);
		}
	}
}
