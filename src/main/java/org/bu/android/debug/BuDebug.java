package org.bu.android.debug;

import android.util.Log;

/**
 * Log helper of the bu library. A message may be any object; a Throwable is logged with its stack
 * trace.
 */
public class BuDebug {

	public static void d(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, Object msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		if (msg instanceof Throwable)
			Log.e(tag, String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
		else
			Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
