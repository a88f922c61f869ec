/*
 * Wraps the emoji_layout view in a UILogic so screens can drive the emoji panel: initUI looks the
 * layout up, and every other public method forwards straight to it.
 */
package com.drarazo.weimi.emoji;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface EmojiMaster {



	public static class EmojiViewHolder {
		EmojiLayout emojiLayout;
	}

	/**
	 * Holds no state beyond the looked-up EmojiLayout; emojiLayout stays null until initUI runs,
	 * so any forwarding method called earlier fails with a NullPointerException.
	 */
	public static class EmojiLogic extends UILogic<View, EmojiViewHolder>
			implements IUI {

		public EmojiLogic(View holder) {
			super(holder, new EmojiViewHolder());
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {

			// Looked up through mActivity rather than through the View passed to the constructor.
			mViewHolder.emojiLayout = (EmojiLayout) mActivity
					.findViewById(R.id.emoji_layout);

		}

		@Override
		public void onClick(View view) {

		}

		// 以下提供默认方法供UI层使用Emoji
		public void setOnCorpusSelectedListener(
				EmojiLayout.OnCorpusSelectedListener emojiCorpusSelectedListener) {
			mViewHolder.emojiLayout
					.setOnCorpusSelectedListener(emojiCorpusSelectedListener);
		}

		public void setEditText(EditText message_edittext) {
			mViewHolder.emojiLayout.setEditText(message_edittext);
		}

		// Emoji相关
		public boolean isShowing() {
			return mViewHolder.emojiLayout.isShowing();
		}

		public void hideEmojiView() {
			mViewHolder.emojiLayout.hideEmojiView();
		}

		public void showEmojiView() {
			mViewHolder.emojiLayout.showEmojiView();
		}

		public void toggerEmojiView(EmojiLayout.ToggerEmojiListener toggerEmojiListener) {
			mViewHolder.emojiLayout.toggerEmojiView(toggerEmojiListener);
		}
	}

}
