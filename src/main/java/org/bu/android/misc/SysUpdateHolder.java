/*
 * Shows a new-version prompt dialog and hands the download to the AppUpdate activity on
 * confirmation, or starts the package installer for a downloaded APK file. Every shown prompt is
 * kept in a static list. When any prompt is dismissed, a message is posted to a shared main-thread
 * handler. The handler records the version held in the "soft_new_vesion" parameter as canceled and
 * closes every tracked prompt.
 */
package org.bu.android.misc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.drarazo.weimi.ParamsInfo;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.setting.AppUpdate;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SysUpdateHolder {
	private static final String LOCK = "im a lock";
	private static List<Dialog> updateAlertDialogs = new ArrayList<Dialog>();
	/**
	 * Runs on the thread that loaded the class, so dialog dismissal happens off the dismiss
	 * callback's own call stack.
	 */
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs after any prompt's dismissal, including one dismissed by onConfirm, so the
			// saved canceled version is the stored new version whichever button was pressed.
			case 291:
				synchronized (LOCK) {
					String canceledVesion = SystemParamHolder.getParamValue("soft_new_vesion");
					SystemParamHolder.saveCanceledVersion(canceledVesion);
					// Iterates a snapshot because each dismiss here queues another 291 message.
					// That message runs after this one has emptied the list, so it only re-saves
					// the same version.
					List<Dialog> closes = new ArrayList<Dialog>();
					closes.addAll(updateAlertDialogs);
					for (Dialog dialog : closes) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					updateAlertDialogs.removeAll(closes);
					closes.clear();
				}
				break;

			default:
				break;
			}
		}
	};

	public static void updateSys(final Activity activity, ParamsInfo pi) {
		updateSys(activity, pi.getVR(), pi.getUPCONT(), pi.getDURI());
	}

	public static void updateSys(final Activity activity, final String version, String message, final String url) {
		// A child activity cannot host a dialog window itself, so its parent is used when one
		// exists.
		Activity context = activity.getParent();
		context = context == null ? activity : context;
		String title = context.getString(R.string.has_new_version_to_download, version);
		Dialog alertDialog = WeiMiAlertDailog.builder(context, title, message, new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

			@Override
			public int getGravity() {
				return Gravity.LEFT | Gravity.CENTER_VERTICAL;
			}

			@Override
			public void onConfirm(Context context, DialogInterface dialog) {
				dialog.dismiss();
				Intent intent = new Intent(context, AppUpdate.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("newVersion", version);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.sendEmptyMessage(291);
			}
		});
		alertDialog.show();
		// Registered only after show, so the handler can close it later.
		updateAlertDialogs.add(alertDialog);
	}

	/**
	 * Builds an ACTION_VIEW intent with a file URI and the APK MIME type so the system installer
	 * opens the file.
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
