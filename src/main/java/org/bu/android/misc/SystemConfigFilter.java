/*
 * Checks a socket's connection by sending one urgent byte, clearing the session when that fails.
 * Also checks whether a stored session id exists.
 */
package org.bu.android.misc;

import android.content.Context;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.SystemParamHolder;

import java.net.Socket;

public class SystemConfigFilter {

	public static boolean checkSocketServcerIsShutDown(final Context context, Socket ts) {
		boolean result = false;
		try {
			// Any exception, such as a closed or reset connection, counts as shut down and empties
			// the session id.
			ts.sendUrgentData(0xFF);
		} catch (Exception e) {
			WeiMiApplication.setSessionId("");
			result = true;
		}

		return result;
	}

	public static boolean isSessionNull() {
		boolean result = false;
		String sessionId = SystemParamHolder.getParamValue("sessionId");
		if (StringUtils.isEmpty(sessionId)) {
			result = true;
		}
		return result;
	}

}
