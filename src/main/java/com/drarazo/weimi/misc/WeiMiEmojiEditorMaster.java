package com.drarazo.weimi.misc;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.chat.WeiMiEmojiEditor;

/**
 * An emoji bar laid over the bottom of a screen for one of its edit fields: shown while the
 * field is edited, it opens the emoji panel that types into the field.
 */
public interface WeiMiEmojiEditorMaster {

	public interface WeiMiEmojiListener {

		void onShow();
	}

	public static class WeiMiEmojiEditorLogic {

		private final Activity mActivity;
		private final WeiMiEmojiListener emojiListener;
		private WeiMiEmojiEditor emojiEditor;

		public WeiMiEmojiEditorLogic(Activity activity, WeiMiEmojiListener emojiListener) {
			this.mActivity = activity;
			this.emojiListener = emojiListener;
		}

		/**
		 * Lays the bar over the bottom of the screen for editText, hidden.
		 */
		public void initEmojiEditor(EditText editText) {
			emojiEditor = (WeiMiEmojiEditor) LayoutInflater.from(mActivity).inflate(R.layout.wm_emoji_bar, null);
			mActivity.addContentView(emojiEditor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			emojiEditor.initEmojiEditor(editText);
			emojiEditor.setVisibility(View.GONE);
		}

		public void showEidtor() {
			if (emojiEditor != null && !isShowing()) {
				emojiEditor.setVisibility(View.VISIBLE);
				emojiListener.onShow();
			}
		}

		/**
		 * Closes the emoji panel and the bar.
		 */
		public void forceHide() {
			if (emojiEditor != null) {
				emojiEditor.hinderEmoji();
				emojiEditor.setVisibility(View.GONE);
			}
		}

		public boolean isShowing() {
			return emojiEditor != null && emojiEditor.getVisibility() == View.VISIBLE;
		}
	}
}
