package com.drarazo.weimi.boot;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Catches uncaught exceptions: writes the stack trace to crash.log in the app's files directory,
 * then hands the exception on to the previous handler.
 */
public class CrashHolder implements Thread.UncaughtExceptionHandler {

	private static final String TAG = CrashHolder.class.getSimpleName();
	private static CrashHolder instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHolder() {
	}

	public static synchronized CrashHolder getInstance() {
		if (instance == null)
			instance = new CrashHolder();
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		// A second init keeps the first previous handler instead of chaining to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		handleException(ex);
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * Logs a caught exception and appends it to crash.log; the app goes on.
	 */
	public void handleException(Throwable ex) {
		Thread thread = Thread.currentThread();
		Log.e(TAG, "exception in " + thread.getName(), ex);
		if (context == null)
			return;
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			writer.println(System.currentTimeMillis() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "crash.log", e);
		}
	}
}
