/*
 * Wraps a loading dialog built by WeiMiAlertDailog.builder4Loading. The constructor starts with an
 * empty-message dialog, so show() works before any showLoading call, and showLoading swaps in a
 * new dialog with the given message.
 */
package com.calrelor.sptas.ui;

import android.app.Dialog;
import android.content.Context;

import com.drarazo.weimi.widget.WeiMiAlertDailog;

public class LoadingAlertDialog {
	private Context context;
	private Dialog dialog;

	public LoadingAlertDialog(Context context) {
		super();
		this.context = context;
		dialog = WeiMiAlertDailog.builder4Loading(context, "");
	}

	public boolean isShowing() {
		// Reports false rather than failing when no dialog exists.
		return (dialog != null) ? dialog.isShowing() : false;
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void showLoading(int msgId) {
		this.showLoading(context.getString(msgId));
	}

	public void showLoading(String msg) {
		// The previous dialog is dismissed, then replaced. dismiss() and cancel() reach only
		// the latest one.
		dismiss();
		dialog = WeiMiAlertDailog.builder4Loading(context, msg);
		show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

}
