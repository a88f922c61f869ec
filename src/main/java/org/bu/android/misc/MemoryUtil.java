package org.bu.android.misc;

import android.app.ActivityManager;
import android.content.Context;

import com.drarazo.weimi.boot.WeiMiApplication;

import java.util.List;

public class MemoryUtil {

	/**
	 * True when a service of this app's class is running.
	 */
	public static boolean isRun(Class<?> serviceClass) {
		ActivityManager am = (ActivityManager) WeiMiApplication.getApplication().getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (serviceClass.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when the activity at the bottom of the current task is of this class.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isBaseActivity(Class<?> activityClass) {
		ActivityManager am = (ActivityManager) WeiMiApplication.getApplication().getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).baseActivity != null
				&& activityClass.getName().equals(tasks.get(0).baseActivity.getClassName());
	}
}
