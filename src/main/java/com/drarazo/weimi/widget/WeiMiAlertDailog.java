/*
 * Builds ready-made Dialog instances in the IPone_Dialog_Bg style: confirm/cancel prompts,
 * single-button notices, prompts with a caller-supplied extra layout, a loading notice, a comment
 * editor with a character counter, and a link-entry prompt. Each static builder sets a layout,
 * calls ScreenHolder.matchParent on the dialog window, fills in the texts and wires the buttons to
 * one of the nested abstract listener classes. Those classes' overridable getters supply labels,
 * gravity and sizes, and their callbacks receive the dialog on clicks. No builder calls show(), so
 * the caller must show the returned dialog. Nothing is kept between calls, and each dialog's views
 * are held only by its own click listeners.
 */
package com.drarazo.weimi.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.ScreenHolder;
import org.bu.android.misc.StringUtils;

public class WeiMiAlertDailog {

	/**
	 * Picks which button the WeiMiAlertSureCancelListener builder hides: NULL keeps both rows,
	 * COMFIRM hides the ok_rl row and CACEL hides the cancel_rl row.
	 */
	public enum HIND_BTN_TYPE {
		NULL, COMFIRM, CACEL
	}

	/**
	 * Callbacks for the builder that adds an inflated layout under the message; getters left at
	 * null keep the prompt_confirm and prompt_cancel string resources as button labels.
	 */
	public static abstract class AlertLayoutInflaterListener {
		public String getConfirmTxt() {
			return null;
		}

		public int getGravity() {
			return Gravity.LEFT;
		}

		public String getCancleTxt() {
			return null;
		}

		/**
		 * Divisor for the extra layout's height: the screen height from ScreenHolder.matchParent
		 * is divided by it, so 1920 pixels with the default 4 gives 480. Returning 0 makes the
		 * integer division throw ArithmeticException.
		 */
		public int getHeightPixelsSplit() {
			return 4;
		};

		/**
		 * Called once while the dialog is built, after the extra view has been added, so the view
		 * can be filled in before the dialog is shown.
		 */
		public abstract void onInflater(Dialog dialog, View contentView);

		public abstract void onConfirm(Dialog dialog, View contentView);

		public abstract void onCancel(Dialog dialog, View contentView);
	}

	public static abstract class AlertAnnexUrlListener {
		public abstract void onConfirm(String annexUrl);
	}

	/**
	 * Callbacks for builderCmt; labels left null fall back to prompt_publish and prompt_cancel.
	 */
	public static abstract class AlertLayoutCmtListener {
		public String getConfirmTxt() {
			return null;
		}

		public String getCancleTxt() {
			return null;
		}

		/**
		 * Used only for the counter text shown next to the edit box.
		 */
		public int getMaxLength() {
			return 140;
		}

		/**
		 * Passed into onCreate by builderCmt; the default is a new empty Bundle on each call.
		 */
		public Bundle getBundle() {
			return new Bundle();
		}

		public void onCreate(EditText cmtEditText, Bundle savedInstanceState) {
		}

		public abstract void onConfirm(DialogInterface dialog, EditText cmtEditText);

		/**
		 * The default cancel only dismisses; onConfirm has no default, so the subclass decides
		 * whether confirming closes the dialog.
		 */
		public void onCancel(DialogInterface dialog, EditText cmtEditText) {
			dialog.dismiss();
		}

	}

	/**
	 * Listener for the single-button builder; the default onConfirm dismisses the dialog.
	 */
	public static abstract class WeiMiAlertDailogListenser {
		public String getConfirmTxt() {
			return null;
		}

		public void onConfirm(DialogInterface dialog) {
			dialog.dismiss();
		}
	}

	/**
	 * Listener for the two-button builder; by default the message is centered and both buttons
	 * dismiss.
	 */
	public static abstract class WeiMiAlertSureCancelListener {

		public String getConfirmTxt() {
			return null;
		}

		public int getGravity() {
			return Gravity.CENTER;
		}

		public String getCancleTxt() {
			return null;
		}

		public HIND_BTN_TYPE hindBtn() {
			return HIND_BTN_TYPE.NULL;
		};

		/**
		 * Also receives the Context that was passed to the builder.
		 */
		public void onConfirm(Context context, DialogInterface dialog) {
			dialog.dismiss();
		}

		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}

	}

	public static Dialog builder(final Context context, String title, String message,
			final WeiMiAlertSureCancelListener alertOkAndCancelListener) {
		final Dialog dialog = new Dialog(context, R.style.IPone_Dialog_Bg);
		dialog.setContentView(R.layout.wm_alert_dailog);
		ScreenHolder.matchParent(context, dialog.getWindow());
		// --title
		TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
		// The title is set first and its view is then hidden when the title is empty, so an empty
		// title takes up no space.
		dialog_title.setText(title);
		if (StringUtils.isEmpty(title))
			dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		// --message
		TextView dialog_message = (TextView) dialog.findViewById(R.id.dialog_message);
		dialog_message.setGravity(alertOkAndCancelListener.getGravity());
		// The message is parsed with Html.fromHtml, so tags in it render as formatting rather than
		// as literal text.
		dialog_message.setText(Html.fromHtml(message));

		// The resource labels are the fallback; a listener getter replaces one only when
		// StringUtils.isEmpty does not report its result empty.
		String confirmTxt = context.getString(R.string.prompt_confirm);
		String cancleTxt = context.getString(R.string.prompt_cancel);
		if (alertOkAndCancelListener != null) {
			if (!StringUtils.isEmpty(alertOkAndCancelListener.getConfirmTxt()))
				confirmTxt = alertOkAndCancelListener.getConfirmTxt();

			if (!StringUtils.isEmpty(alertOkAndCancelListener.getCancleTxt()))
				cancleTxt = alertOkAndCancelListener.getCancleTxt();
		}
		// hind Btn
		if (alertOkAndCancelListener.hindBtn() == HIND_BTN_TYPE.COMFIRM)
			dialog.findViewById(R.id.ok_rl).setVisibility(View.GONE);
		else if (alertOkAndCancelListener.hindBtn() == HIND_BTN_TYPE.CACEL)
			dialog.findViewById(R.id.cancel_rl).setVisibility(View.GONE);

		// ------btn-------//
		final Button confirm = (Button) dialog.findViewById(R.id.confirm);
		final Button cancel = (Button) dialog.findViewById(R.id.cancel);
		// One listener serves both buttons and routes clicks by comparing the clicked view's id
		// with each button's id. Nothing here dismisses the dialog unless the callback does.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertOkAndCancelListener != null) {
					if (v.getId() == confirm.getId()) {
						alertOkAndCancelListener.onConfirm(context, dialog);
					} else if (v.getId() == cancel.getId()) {
						alertOkAndCancelListener.onCancel(dialog);
					}
				}
			}
		};
		confirm.setText(confirmTxt);
		cancel.setText(cancleTxt);
		confirm.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		return dialog;
	}

	/**
	 * Single-button notice: the cancel row is always hidden, the message is set as plain text
	 * rather than HTML, and the title stays visible even when empty.
	 */
	public static Dialog builder(final Context context, String pTitle, String pMsg,
			final WeiMiAlertDailogListenser alertOkListener) {
		final Dialog dialog = new Dialog(context, R.style.IPone_Dialog_Bg);
		dialog.setContentView(R.layout.wm_alert_dailog);
		ScreenHolder.matchParent(context, dialog.getWindow());
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(pMsg);

		String confirmTxt = context.getString(R.string.prompt_confirm);
		if (alertOkListener != null) {
			if (!StringUtils.isEmpty(alertOkListener.getConfirmTxt()))
				confirmTxt = alertOkListener.getConfirmTxt();
		}
		((Button) dialog.findViewById(R.id.confirm)).setText(confirmTxt);
		dialog.findViewById(R.id.cancel_rl).setVisibility(View.GONE);
		dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the confirm button does nothing.
				if (alertOkListener != null)
					alertOkListener.onConfirm(dialog);
			}
		});

		return dialog;
	}

	/**
	 * Prompt with a caller-supplied layout placed below the message; the message row is hidden
	 * when the message is empty.
	 */
	public static Dialog builder(final Context context, String pTitle, String message, int layoutId,
			final AlertLayoutInflaterListener alertLayoutInflaterListener) {
		final Dialog dialog = new Dialog(context, R.style.IPone_Dialog_Bg);
		dialog.setContentView(R.layout.wm_alert_dailog);
		DisplayMetrics _dm = ScreenHolder.matchParent(context, dialog.getWindow());
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(pTitle);
		TextView dialog_message = (TextView) dialog.findViewById(R.id.dialog_message);
		dialog_message.setGravity(alertLayoutInflaterListener.getGravity());
		dialog_message.setText(message);
		if (StringUtils.isEmpty(message))
			dialog_message.setVisibility(View.GONE);
		// --extra content inflated from layoutId
		LinearLayout dialog_extends = (LinearLayout) dialog.findViewById(R.id.dialog_extends);
		// Inflated with no parent, so the layout's own root params are dropped in favour of the
		// MATCH_PARENT width and fixed height set below.
		final View child = LayoutInflater.from(context).inflate(layoutId, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Overwrites the WRAP_CONTENT height, so the extra view gets a fixed share of the screen
		// height rather than its own measured size.
		layoutParams.height = _dm.heightPixels / alertLayoutInflaterListener.getHeightPixelsSplit();
		dialog_extends.addView(child, layoutParams);
		String confirmTxt = context.getString(R.string.prompt_confirm);
		String cancleTxt = context.getString(R.string.prompt_cancel);
		if (alertLayoutInflaterListener != null) {
			if (!StringUtils.isEmpty(alertLayoutInflaterListener.getConfirmTxt()))
				confirmTxt = alertLayoutInflaterListener.getConfirmTxt();
			if (!StringUtils.isEmpty(alertLayoutInflaterListener.getCancleTxt()))
				cancleTxt = alertLayoutInflaterListener.getCancleTxt();
			// onInflater runs after addView and before the buttons are wired, so any setup it does
			// on child is in place before a click callback sees it.
			alertLayoutInflaterListener.onInflater(dialog, child);
		}
		// ------btn-------//
		final Button confirm = (Button) dialog.findViewById(R.id.confirm);
		final Button cancel = (Button) dialog.findViewById(R.id.cancel);
		// Routes clicks the same way as the first builder; onConfirm and onCancel receive the same
		// child view that was given to onInflater.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertLayoutInflaterListener != null) {
					if (v.getId() == confirm.getId()) {
						alertLayoutInflaterListener.onConfirm(dialog, child);
					} else if (v.getId() == cancel.getId()) {
						alertLayoutInflaterListener.onCancel(dialog, child);
					}
				}
			}
		};
		confirm.setText(confirmTxt);
		cancel.setText(cancleTxt);
		confirm.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		return dialog;
	}

	/**
	 * Loading dialog with no buttons; an empty msg leaves whatever text the bu_loading_alert
	 * layout already holds.
	 */
	public static Dialog builder4Loading(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.IPone_Dialog_Bg);
		dialog.setContentView(R.layout.bu_loading_alert);
		ScreenHolder.matchParent(context, dialog.getWindow());
		TextView message = (TextView) dialog.findViewById(R.id.alert_message);
		if (!StringUtils.isEmpty(msg)) {
			message.setText(msg);
		}
		return dialog;
	}

	public static Dialog builderCmt(final Context context, String pTitle, final AlertLayoutCmtListener alertListener) {
		final Dialog dialog = new Dialog(context, R.style.IPone_Dialog_Bg);
		dialog.setContentView(R.layout.wm_alert_dailog_cmt);
		ScreenHolder.matchParent(context, dialog.getWindow());

		final TextView _title = (TextView) dialog.findViewById(R.id.dialog_title);
		final TextView textCount = (TextView) dialog.findViewById(R.id.msg_edit_count);
		final EditText editText = (EditText) dialog.findViewById(R.id.msg_edit);
		final Button confirm = (Button) dialog.findViewById(R.id.confirm);
		final Button cancel = (Button) dialog.findViewById(R.id.cancel);

		// An empty title keeps the layout's own title text rather than clearing it.
		if (!StringUtils.isEmpty(pTitle))
			_title.setText(pTitle);
		String confirmTxt = context.getString(R.string.prompt_publish);
		String cancleTxt = context.getString(R.string.prompt_cancel);

		if (!StringUtils.isEmpty(alertListener.getConfirmTxt()))
			confirmTxt = alertListener.getConfirmTxt();
		if (!StringUtils.isEmpty(alertListener.getCancleTxt()))
			cancleTxt = alertListener.getCancleTxt();

		// Before any typing the counter shows only the maximum, e.g. 140. After a change it reads
		// length/max, so 12 characters give 12/140.
		textCount.setText(alertListener.getMaxLength() + "");
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the counter is updated; this watcher does not shorten the text.
				textCount.setText(s.length() + "/" + alertListener.getMaxLength());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertListener != null) {
					if (v.getId() == confirm.getId()) {
						alertListener.onConfirm(dialog, editText);
					} else if (v.getId() == cancel.getId()) {
						alertListener.onCancel(dialog, editText);
					}
				}
			}
		};
		confirm.setText(confirmTxt);
		cancel.setText(cancleTxt);
		confirm.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);

		// Runs after the watcher and the buttons are attached, so any text placed in the editor
		// here already updates the counter.
		alertListener.onCreate(editText, alertListener.getBundle());
		return dialog;
	}

	/**
	 * Link prompt: confirm checks the field with RegExpValidator.IsUrl and keeps the dialog open
	 * when the check fails.
	 */
	public static Dialog builderAnnexUrl(final Context context,
			final AlertAnnexUrlListener alertOkAndCancelListener) {
		final Dialog dialog = new Dialog(context, R.style.IPone_Dialog_Bg);
		dialog.setContentView(R.layout.wm_matter_annex_url);
		ScreenHolder.matchParent(context, dialog.getWindow());

		String confirmTxt = context.getString(R.string.prompt_confirm);
		String cancleTxt = context.getString(R.string.prompt_cancel);

		final EditText editText = (EditText) dialog.findViewById(R.id.comment_edit);
		final TextView content_error = (TextView) dialog.findViewById(R.id.content_error);
		// The error line starts hidden and is shown only after a failed confirm; editing the text
		// does not hide it again.
		content_error.setVisibility(View.GONE);
		// ------btn-------//
		final Button confirm = (Button) dialog.findViewById(R.id.confirm);
		final Button cancel = (Button) dialog.findViewById(R.id.cancel);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertOkAndCancelListener != null) {
					if (v.getId() == confirm.getId()) {

						Boolean isUrl = RegExpValidator.IsUrl(editText.getText().toString());
						if (isUrl) {
							// The dialog is dismissed before onConfirm runs, and the callback gets
							// the field text as typed.
							dialog.dismiss();
							alertOkAndCancelListener.onConfirm(editText.getText().toString());
						} else {
							content_error.setVisibility(View.VISIBLE);
							content_error.setText("请输入有效的链接地址：例如:http://www.site.example");
						}
					} else if (v.getId() == cancel.getId()) {
						// Cancel only dismisses, because AlertAnnexUrlListener has no cancel
						// callback.
						dialog.dismiss();
					}
				}
			}
		};
		confirm.setText(confirmTxt);
		cancel.setText(cancleTxt);
		confirm.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		return dialog;
	}

}
