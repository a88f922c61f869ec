package com.calrelor.sptas.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.drarazo.weimi.boot.WeiMiApplication;

/**
 * Toasts with the application context. show must run on the main thread; sendBoradCastMsg may
 * run on any thread, as it hands the text to the application's handler (message 1280).
 */
public class WeiMiToast {

	public static void show(String msg) {
		show(msg, new Integer[] {});
	}

	public static void show(int resId) {
		show(WeiMiApplication.getApplication().getString(resId));
	}

	public static void show(int resId, Integer... params) {
		show(WeiMiApplication.getApplication().getString(resId), params);
	}

	/**
	 * params[0], when given, is the duration (Toast.LENGTH_SHORT or LENGTH_LONG).
	 */
	public static void show(String msg, Integer... params) {
		int duration = (params != null && params.length > 0 && params[0] != null) ? params[0] : Toast.LENGTH_SHORT;
		Toast.makeText(WeiMiApplication.getApplication(), msg, duration).show();
	}

	public static void sendBoradCastMsg(int resId) {
		sendBoradCastMsg(WeiMiApplication.getApplication().getString(resId));
	}

	public static void sendBoradCastMsg(String msg) {
		Handler handler = WeiMiApplication.getApplication().getHandler();
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message m) {
					show(m.obj.toString());
				}
			};
		}
		Message message = handler.obtainMessage(1280, msg);
		handler.sendMessage(message);
	}

	/**
	 * number is the phone number or user the message is about; the toast shows only the text.
	 */
	public static void sendBoradCastMsg(String msg, String number) {
		sendBoradCastMsg(msg);
	}

	public static void sendBoradCastMsg(String msg, String number, boolean flag) {
		sendBoradCastMsg(msg, number);
	}
}
