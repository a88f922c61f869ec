/*
 * Reports connectivity through the application-wide context, so callers need no context of their
 * own.
 */
package org.bu.android.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarazo.weimi.boot.WeiMiApplication;

public class SystemStatusHelper {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isNetworkAvailable() {
		// Any exception on the way is read as no network.
		try {
			ConnectivityManager cm = (ConnectivityManager) WeiMiApplication.getApplication().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// A missing service counts the same as no active network.
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
