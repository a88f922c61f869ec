/*
 * A self-contained reply bar whose inflated layout supplies the edit box, a send button and an
 * emoji button. The constructor wires all three to one EmojiLogic and to this class as click
 * listener. The emoji button toggles between the emoji view and the keyboard, and touching the
 * field closes the emoji view. The send button hands the field's text to the listener registered
 * with setWeiMiReplyEditorListener. If the layout lacks ed_msgeditor, none of this wiring happens
 * and emojiLogic stays null.
 */
package com.calrelor.sptas.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.drarazo.weimi.emoji.EmojiMaster;
import com.calrelor.sptas.R;

import org.bu.android.misc.KeyboardUtil;

public class WeiMiReplyEditor extends LinearLayout implements EmojiMaster,
		View.OnClickListener {

	private EditText chatEditText = null;
	private Button btn_send;
	private ImageButton btn_emoji;
	private InputMethodManager inputManager;
	private EmojiMaster.EmojiLogic emojiLogic;
	/**
	 * Optional; a send click with no listener set does nothing.
	 */
	private OnWeiMiReplyEditorSendListener weiMiReplyEditorListener;

	public interface OnWeiMiReplyEditorSendListener {

		public void onSend(CharSequence sendMsg);

	}

	public WeiMiReplyEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wm_reply_editor, this);
		chatEditText = (EditText) findViewById(R.id.ed_msgeditor);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_emoji = (ImageButton) findViewById(R.id.btn_emoji);
		if (chatEditText != null) {
			// setFilters replaces any filters the layout gave the field, leaving only this one,
			// which returns a SpannableString copy of each inserted range.
			chatEditText.setFilters(new InputFilter[] { new InputFilter() {

				@Override
				public SpannableString filter(CharSequence src, int start,
						int end, Spanned dst, int dstart, int dend) {
					SpannableString ss = new SpannableString(src.subSequence(start, end));
					return ss;
				}
			} });
			chatEditText.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View paramView,
						MotionEvent paramMotionEvent) {
					// Any touch on the field closes the emoji view; returning false lets the
					// EditText still handle the touch for cursor placement and the keyboard.
					emojiLogic.hideEmojiView();
					return false;
				}
			});
			btn_emoji.setOnClickListener(this);
			btn_send.setOnClickListener(this);
			// emojiLogic is created after the touch listener is set, which works because that
			// listener only runs on later touches.
			emojiLogic = new EmojiLogic(this);
			emojiLogic.initUI(null);
			emojiLogic.setEditText(chatEditText);
		}
	}

	public void setWeiMiReplyEditorListener(
			OnWeiMiReplyEditorSendListener weiMiReplyEditorListener) {
		this.weiMiReplyEditorListener = weiMiReplyEditorListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_emoji.getId()) {
			if (emojiLogic.isShowing()) {
				hinderEmoji();
			} else {
				// The cast requires an Activity context.
				KeyboardUtil.hideSoftKeyBoard((Activity) getContext());
				emojiLogic.showEmojiView();
			}
		} else if (v.getId() == btn_send.getId()) {
			if (weiMiReplyEditorListener != null) {
				// Passes the field's live Editable, not a String snapshot, so later changes to the
				// field show through in what the listener holds.
				weiMiReplyEditorListener.onSend(chatEditText.getText());
			}
		}
	}

	public void hinderEmoji() {
		emojiLogic.hideEmojiView();
		// Unlike the emoji editor, this changes no icon and requests no keyboard; callers wanting
		// the keyboard call setFocusable.
		chatEditText.setFocusable(true);
	}

	public void setText(CharSequence content) {
		chatEditText.setText(content);
	}

	public void setHint(CharSequence resid) {
		chatEditText.setHint(resid);
	}

	public CharSequence getText() {
		return chatEditText.getText();
	}

	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		chatEditText.setFocusable(focusable);
		// The field ends up focusable whatever the argument and then takes focus, so showSoftInput
		// has a focused view.
		chatEditText.setFocusable(true);
		chatEditText.setFocusableInTouchMode(true);
		chatEditText.requestFocus();
		inputManager.showSoftInput(chatEditText, 0);
	}

	public void clearFocus() {
		chatEditText.setSelected(false);
		chatEditText.clearFocus();
		// Only the edit box loses focus; the keyboard is hidden through its window token.
		inputManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
	}
}
