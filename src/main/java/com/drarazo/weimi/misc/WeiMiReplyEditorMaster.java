package com.drarazo.weimi.misc;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.chat.WeiMiReplyEditor;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

/**
 * A reply bar (text, emoji and send) laid over the bottom of a screen, shown when the user
 * replies and hidden after sending.
 */
public interface WeiMiReplyEditorMaster {

	public interface WeiMiReplyListener {

		void onShow();

		/**
		 * extras are the ones the bar was last shown with.
		 */
		void onSend(CharSequence text, Bundle extras);
	}

	public static class WeiMiReplyEditorViewHolder {
		WeiMiReplyEditor replyEditor;
	}

	public static class WeiMiReplyEditorLogic extends UILogic<Activity, WeiMiReplyEditorViewHolder> implements IUI {

		private final WeiMiReplyListener replyListener;
		private Bundle extras = new Bundle();

		public WeiMiReplyEditorLogic(Activity activity, WeiMiReplyListener replyListener) {
			super(activity, new WeiMiReplyEditorViewHolder());
			this.replyListener = replyListener;
		}

		/**
		 * Lays the bar over the bottom of the screen, hidden.
		 */
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.replyEditor = (WeiMiReplyEditor) LayoutInflater.from(mActivity).inflate(
					R.layout.wm_reply_cmts_bar, null);
			mActivity.addContentView(mViewHolder.replyEditor, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			mViewHolder.replyEditor.setVisibility(View.GONE);
			mViewHolder.replyEditor.setWeiMiReplyEditorListener(new WeiMiReplyEditor.OnWeiMiReplyEditorSendListener() {

				@Override
				public void onSend(CharSequence sendMsg) {
					replyListener.onSend(sendMsg == null ? "" : sendMsg.toString(), extras);
				}
			});
		}

		public void showEidtor() {
			showEidtor(new Bundle());
		}

		/**
		 * Shows the bar with the keyboard; extras come back with the text in onSend.
		 */
		public void showEidtor(Bundle extras) {
			this.extras = extras == null ? new Bundle() : extras;
			mViewHolder.replyEditor.setVisibility(View.VISIBLE);
			mViewHolder.replyEditor.setFocusable(true);
			replyListener.onShow();
		}

		/**
		 * Closes the keyboard and the emoji panel, then the bar.
		 */
		public void hideEidtor() {
			mViewHolder.replyEditor.clearFocus();
			mViewHolder.replyEditor.hinderEmoji();
			mViewHolder.replyEditor.setVisibility(View.GONE);
		}

		/**
		 * Removes the bar at once, also when it never showed.
		 */
		public void forceHide() {
			hideEidtor();
		}

		public boolean isShowing() {
			return mViewHolder.replyEditor != null && mViewHolder.replyEditor.getVisibility() == View.VISIBLE;
		}

		public void clearText() {
			mViewHolder.replyEditor.setText("");
		}

		public void setHint(CharSequence hint) {
			mViewHolder.replyEditor.setHint(hint);
		}
	}
}
