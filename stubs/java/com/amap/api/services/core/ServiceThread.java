// Stand-in for the AMap SDK: hands search results back on the main thread, as the SDK does.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

public final class ServiceThread {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void post(Runnable r) {
		MAIN.post(r);
	}
}
