package org.bu.android.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.drarazo.weimi.boot.WeiMiApplication;

public class StartHelper {

	/**
	 * The service that runs the off-screen jobs; the code tells which: 1319 offline data after
	 * login, 1321 from the welcome screen, 1329 upload of the phone book, 1331 offline push.
	 */
	public static final String RUN_OFF_SERVICE = "com.drarazo.weimi.data.RunOffService";

	/**
	 * Extra holding the run-off code.
	 */
	public static final String RUN_OFF_CODE = "run_off_code";

	public static void startActivity(Context context, Class<?> actyClass) {
		startActivity(context, new Intent(context, actyClass));
	}

	/**
	 * A context that is no activity starts the screen in a new task.
	 */
	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void start4ResultActivity(Activity activity, Class<?> actyClass, int requestCode) {
		activity.startActivityForResult(new Intent(activity, actyClass), requestCode);
	}

	public static void start4ResultActivity(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Finishes the screen with RESULT_OK and the data as extras.
	 */
	public static void setResultOK(Activity activity, Bundle data) {
		Intent intent = new Intent();
		if (data != null) {
			intent.putExtras(data);
		}
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	/**
	 * Broadcasts action inside this app.
	 */
	public static void sendBroadCast(String action, Bundle bundle) {
		Context context = WeiMiApplication.getApplication();
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.sendBroadcast(intent);
	}

	public static Intent getRunOffService(Context context, int code) {
		Intent intent = new Intent();
		intent.setClassName(context, RUN_OFF_SERVICE);
		intent.putExtra(RUN_OFF_CODE, code);
		return intent;
	}

	public static Intent startDailerCall(String number) {
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
	}

	public static Intent startSendEmail(String address) {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
	}

	/**
	 * Goes to the home screen, leaving the app in the background.
	 */
	public static Intent getToDeskIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * The file path behind a picked content or file uri.
	 */
	public static String getRealpath(Activity activity, Uri uri) {
		if (uri == null) {
			return "";
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = uri.getPath();
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Asks the system cropper for a square crop written back over uri.
	 */
	public static void cropImageUri(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, requestCode);
	}
}
